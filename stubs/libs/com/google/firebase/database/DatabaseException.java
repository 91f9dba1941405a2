/*
 * Stand-in for Firebase Realtime Database's DatabaseException: the unchecked exception thrown for
 * an invalid path or key, or for a value that can't be stored or converted.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
