/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase: every getInstance() is the same
 * in-process JSON tree. The static methods at the end are for tests and are not in the real API.
 */
package com.google.firebase.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    @NonNull
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    /** Accepted; the tree lives in memory either way. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    // ---------------------------------------------------------------------------------------
    // For tests

    /**
     * Empties the tree and drops every listener without raising events, so listeners left by an
     * earlier test's screens are not called.
     */
    public static void resetForTests() {
        LocalTree.get().reset();
    }

    /**
     * The value at a path ("user/uid/name") as getValue() would give it: String, Long, Double,
     * Boolean, HashMap<String, Object>, or null.
     */
    @Nullable
    public static Object readForTests(@NonNull String path) {
        return LocalTree.toPlain(LocalTree.get().read(LocalTree.parsePath(path)));
    }
}
