/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of the data at one
 * location when an event was raised. getValue() gives Strings, Longs (whole numbers), Doubles,
 * Booleans and HashMap<String, Object> for objects; getValue(Class) maps the data onto a model
 * class through its setters and public fields.
 */
package com.google.firebase.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;
    private final Query order;

    /** order: the query whose order getChildren follows; null for key order. */
    DataSnapshot(DatabaseReference ref, Object node, Query order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    @Nullable
    public String getKey() {
        return ref.getKey();
    }

    @NonNull
    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    @Nullable
    public Object getValue() {
        return LocalTree.toPlain(node);
    }

    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return ValueMapper.fromTree(node, valueType);
    }

    /** The data at a path below this one ("a/b"); an empty snapshot if there is none. */
    @NonNull
    public DataSnapshot child(@NonNull String path) {
        return new DataSnapshot(ref.child(path), LocalTree.nodeAt(node, LocalTree.parsePath(path)), null);
    }

    public boolean hasChild(@NonNull String path) {
        return LocalTree.nodeAt(node, LocalTree.parsePath(path)) != null;
    }

    /** The direct children, in the query's order (key order if there is no query). */
    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : LocalTree.childrenOf(node, order)) {
            children.add(new DataSnapshot(ref.child(child.getKey()), child.getValue(), null));
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
