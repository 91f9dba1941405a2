/*
 * Stand-in for FirebaseUI's ChangeEventListener: told of each change to an ObservableSnapshotArray
 * (ADDED, CHANGED, REMOVED at newIndex with oldIndex -1; MOVED from oldIndex to newIndex), then
 * onDataChanged once the array has taken in a whole update.
 */
package com.firebase.ui.database;

import android.support.annotation.NonNull;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public interface ChangeEventListener {

    void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex);

    void onDataChanged();

    void onError(@NonNull DatabaseError error);
}
