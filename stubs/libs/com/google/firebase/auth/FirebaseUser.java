/*
 * Stand-in for Firebase Auth's FirebaseUser: the signed-in account, with a uid that is the same
 * every time the same email signs in.
 */
package com.google.firebase.auth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /** Records the new password (see FirebaseAuth.getPasswordUpdatesForTests) and succeeds. */
    @NonNull
    public Task<Void> updatePassword(@NonNull String password) {
        if (password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        FirebaseAuth.recordPasswordUpdate(email, password);
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FirebaseUser && ((FirebaseUser) other).uid.equals(uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }
}
