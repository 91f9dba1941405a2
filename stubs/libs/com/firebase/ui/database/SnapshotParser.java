/*
 * Stand-in for FirebaseUI's SnapshotParser: turns one child of a query into the adapter's model.
 */
package com.firebase.ui.database;

import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {

    @NonNull
    T parseSnapshot(@NonNull DataSnapshot snapshot);
}
