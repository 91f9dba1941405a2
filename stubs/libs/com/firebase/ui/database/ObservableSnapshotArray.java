/*
 * Stand-in for FirebaseUI's ObservableSnapshotArray: the live, ordered list of a query's children.
 * It listens to the query while it has at least one ChangeEventListener, keeps the children in the
 * query's order, and tells its listeners of every change. A listener added while it is already
 * listening is first told of each present item as ADDED. Models are parsed once per item version.
 */
package com.firebase.ui.database;

import android.support.annotation.NonNull;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers its child and value listeners with the query when the first change listener is added,
 * and unregisters them when the last one leaves, clearing the items, the parsed models and the
 * data-changed flag at that point; each event finds positions from the previous child's key by a
 * linear search over the held snapshots.
 */
public class ObservableSnapshotArray<T> {

    private final Query query;
    private final SnapshotParser<T> parser;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final Map<String, T> parsed = new HashMap<>();
    private final List<ChangeEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean hasDataChanged;

    private final ChildEventListener childListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName) {
            int index = indexAfter(previousChildName);
            snapshots.add(index, snapshot);
            notifyChange(ChangeEventType.ADDED, snapshot, index, -1);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {
            int index = indexOfKey(snapshot.getKey());
            // An event for a key that is not held is ignored here, whereas FirebaseUI's
            // FirebaseArray throws IllegalArgumentException ("Key not found") when a key is
            // missing.
            if (index < 0) {
                return;
            }
            parsed.remove(snapshot.getKey());
            snapshots.set(index, snapshot);
            notifyChange(ChangeEventType.CHANGED, snapshot, index, -1);
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            int index = indexOfKey(snapshot.getKey());
            if (index < 0) {
                return;
            }
            parsed.remove(snapshot.getKey());
            snapshots.remove(index);
            notifyChange(ChangeEventType.REMOVED, snapshot, index, -1);
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {
            int oldIndex = indexOfKey(snapshot.getKey());
            if (oldIndex < 0) {
                return;
            }
            parsed.remove(snapshot.getKey());
            snapshots.remove(oldIndex);
            int newIndex = indexAfter(previousChildName);
            snapshots.add(newIndex, snapshot);
            notifyChange(ChangeEventType.MOVED, snapshot, newIndex, oldIndex);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            for (ChangeEventListener listener : listeners) {
                listener.onError(error);
            }
        }
    };

    private final ValueEventListener valueListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            hasDataChanged = true;
            for (ChangeEventListener listener : listeners) {
                listener.onDataChanged();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    };

    public ObservableSnapshotArray(@NonNull Query query, @NonNull SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    @NonNull
    public ChangeEventListener addChangeEventListener(@NonNull ChangeEventListener listener) {
        boolean first = listeners.isEmpty();
        listeners.add(listener);
        if (first) {
            query.addChildEventListener(childListener);
            query.addValueEventListener(valueListener);
        } else {
            for (int i = 0; i < snapshots.size(); i++) {
                listener.onChildChanged(ChangeEventType.ADDED, snapshots.get(i), i, -1);
            }
            if (hasDataChanged) {
                listener.onDataChanged();
            }
        }
        return listener;
    }

    public void removeChangeEventListener(@NonNull ChangeEventListener listener) {
        if (!listeners.remove(listener) || !listeners.isEmpty()) {
            return;
        }
        query.removeEventListener(childListener);
        query.removeEventListener(valueListener);
        snapshots.clear();
        parsed.clear();
        hasDataChanged = false;
    }

    public boolean isListening() {
        return !listeners.isEmpty();
    }

    public boolean isListening(@NonNull ChangeEventListener listener) {
        return listeners.contains(listener);
    }

    public int size() {
        return snapshots.size();
    }

    public boolean isEmpty() {
        return snapshots.isEmpty();
    }

    /** The model of the item at index, parsed from its snapshot. */
    @NonNull
    public T get(int index) {
        DataSnapshot snapshot = snapshots.get(index);
        T model = parsed.get(snapshot.getKey());
        if (model == null) {
            model = parser.parseSnapshot(snapshot);
            parsed.put(snapshot.getKey(), model);
        }
        return model;
    }

    @NonNull
    public DataSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    private void notifyChange(ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex) {
        for (ChangeEventListener listener : listeners) {
            listener.onChildChanged(type, snapshot, newIndex, oldIndex);
        }
    }

    private int indexAfter(String previousChildName) {
        return previousChildName == null ? 0 : indexOfKey(previousChildName) + 1;
    }

    private int indexOfKey(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
