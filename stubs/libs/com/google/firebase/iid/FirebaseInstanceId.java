/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceId: getToken() gives one random token, made
 * on first use and the same for the rest of the process (one install).
 */
package com.google.firebase.iid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";

    private String token;

    private FirebaseInstanceId() {
    }

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    @Nullable
    public synchronized String getToken() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 11; i++) {
                id.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
            }
            id.append(':');
            for (int i = 0; i < 140; i++) {
                id.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
            }
            token = id.toString();
        }
        return token;
    }
}
