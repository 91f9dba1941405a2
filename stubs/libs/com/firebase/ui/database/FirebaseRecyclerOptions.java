/*
 * Stand-in for FirebaseUI's FirebaseRecyclerOptions: what a FirebaseRecyclerAdapter shows (a query
 * and how to parse its children) and, optionally, the lifecycle owner it listens with.
 */
package com.firebase.ui.database;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

public final class FirebaseRecyclerOptions<T> {

    private final ObservableSnapshotArray<T> snapshots;
    private final LifecycleOwner owner;

    private FirebaseRecyclerOptions(ObservableSnapshotArray<T> snapshots, LifecycleOwner owner) {
        this.snapshots = snapshots;
        this.owner = owner;
    }

    @NonNull
    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    @Nullable
    public LifecycleOwner getOwner() {
        return owner;
    }

    public static final class Builder<T> {

        private ObservableSnapshotArray<T> snapshots;
        private LifecycleOwner owner;

        /** Each child of the query becomes a modelClass object (DataSnapshot.getValue). */
        @NonNull
        public Builder<T> setQuery(@NonNull Query query, @NonNull final Class<T> modelClass) {
            return setQuery(query, new SnapshotParser<T>() {
                @NonNull
                @Override
                public T parseSnapshot(@NonNull DataSnapshot snapshot) {
                    return snapshot.getValue(modelClass);
                }
            });
        }

        @NonNull
        public Builder<T> setQuery(@NonNull Query query, @NonNull SnapshotParser<T> parser) {
            snapshots = new ObservableSnapshotArray<>(query, parser);
            return this;
        }

        /** The adapter listens from this owner's ON_START to its ON_STOP. */
        @NonNull
        public Builder<T> setLifecycleOwner(@Nullable LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        @NonNull
        public FirebaseRecyclerOptions<T> build() {
            if (snapshots == null) {
                throw new IllegalStateException("Snapshot array cannot be null. Call setQuery or setSnapshotArray.");
            }
            return new FirebaseRecyclerOptions<>(snapshots, owner);
        }
    }
}
