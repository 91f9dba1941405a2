/*
 * Stand-in for Firebase Realtime Database's Query: a location in the in-process tree, optionally
 * ordered by a child's value (orderByChild) and cut to its last n children (limitToLast). Listeners
 * added here are called on the main thread: at once (posted) with the current data, then whenever
 * the data they see changes.
 */
package com.google.firebase.database;

import android.support.annotation.NonNull;

import java.util.List;

public class Query {

    final List<String> path;
    final String orderByChild;
    final int limitLast;

    Query(List<String> path, String orderByChild, int limitLast) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitLast = limitLast;
    }

    /**
     * Children ordered by the value at this child path: missing values first, then false, true,
     * numbers, strings and objects; equal values by key.
     */
    @NonNull
    public Query orderByChild(@NonNull String childPath) {
        LocalTree.parsePath(childPath);
        return new Query(path, childPath, limitLast);
    }

    @NonNull
    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        return new Query(path, orderByChild, limit);
    }

    /** Accepted; the tree is always in memory. */
    public void keepSynced(boolean keepSynced) {
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        LocalTree.get().addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        LocalTree.get().addValueListener(this, listener, true);
    }

    @NonNull
    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        LocalTree.get().addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        LocalTree.get().removeListener(this, listener);
    }

    public void removeEventListener(@NonNull ChildEventListener listener) {
        LocalTree.get().removeListener(this, listener);
    }

    @NonNull
    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }
}
