/*
 * Stand-in for Firebase Auth's FirebaseAuth: email and password sign-in in memory. Any password is
 * accepted (the backend checks the real one); the uid is derived from the email, so the same email
 * always gets the same uid. Auth state listeners are called on the main looper when added and on
 * every sign-in and sign-out. Password reset mails are recorded, not sent. Results are already
 * completed Tasks. The static methods at the end are for tests and are not in the real API.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class FirebaseAuth {

    /** Told the auth state (read getCurrentUser()) when added and whenever it changes. */
    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String UID_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static final List<String> RESET_EMAILS = new ArrayList<>();
    private static final Map<String, String> PASSWORD_UPDATES = new LinkedHashMap<>();

    private volatile FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in as the account of this email, replacing whoever was signed in. Fails for an empty
     * password or an address that is not an email.
     */
    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        if (!isEmail(email)) {
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        String normalized = normalize(email);
        final FirebaseUser user = new FirebaseUser(uidForEmail(normalized), normalized);
        currentUser = user;
        notifyListeners();
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    /** Records the address (see getPasswordResetEmailsForTests); fails if it is not an email. */
    @NonNull
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        if (email == null || !isEmail(email)) {
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        synchronized (RESET_EMAILS) {
            RESET_EMAILS.add(email.trim());
        }
        return Tasks.forResult(null);
    }

    public void addAuthStateListener(@NonNull final AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    private static boolean isEmail(String email) {
        return EMAIL.matcher(email.trim()).matches();
    }

    private static String normalize(String email) {
        return email.trim().toLowerCase(Locale.US);
    }

    static void recordPasswordUpdate(String email, String password) {
        synchronized (PASSWORD_UPDATES) {
            PASSWORD_UPDATES.put(email, password);
        }
    }

    // ---------------------------------------------------------------------------------------
    // For tests

    /** The uid an email signs in with: 28 letters and digits derived from the trimmed, lowercased email. */
    @NonNull
    public static String uidForEmail(@NonNull String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(normalize(email).getBytes(Charset.forName("UTF-8")));
            StringBuilder uid = new StringBuilder(28);
            for (int i = 0; i < 28; i++) {
                uid.append(UID_CHARS.charAt((digest[i] & 0xff) % UID_CHARS.length()));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every address a password reset mail was asked for, oldest first. */
    @NonNull
    public static List<String> getPasswordResetEmailsForTests() {
        synchronized (RESET_EMAILS) {
            return Collections.unmodifiableList(new ArrayList<>(RESET_EMAILS));
        }
    }

    /** The last password each account (by email) set through FirebaseUser.updatePassword. */
    @NonNull
    public static Map<String, String> getPasswordUpdatesForTests() {
        synchronized (PASSWORD_UPDATES) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(PASSWORD_UPDATES));
        }
    }

    /** Signs out and forgets listeners and recorded mails and passwords, calling no listener. */
    public static void resetForTests() {
        INSTANCE.listeners.clear();
        INSTANCE.currentUser = null;
        synchronized (RESET_EMAILS) {
            RESET_EMAILS.clear();
        }
        synchronized (PASSWORD_UPDATES) {
            PASSWORD_UPDATES.clear();
        }
    }
}
