/*
 * Stand-in for Firebase Realtime Database's ChildEventListener: told of each child of a location or
 * query as it is added, changed, removed or moved, with the key of the child before it in the
 * query's order (null for the first). Called on the main thread.
 */
package com.google.firebase.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ChildEventListener {

    void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName);

    void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName);

    void onChildRemoved(@NonNull DataSnapshot snapshot);

    void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName);

    void onCancelled(@NonNull DatabaseError error);
}
