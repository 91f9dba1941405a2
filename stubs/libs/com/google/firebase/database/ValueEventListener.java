/*
 * Stand-in for Firebase Realtime Database's ValueEventListener: told the whole value at a location
 * when added and whenever it changes. Called on the main thread.
 */
package com.google.firebase.database;

import android.support.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
