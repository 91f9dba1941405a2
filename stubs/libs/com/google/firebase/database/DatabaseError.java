/*
 * Stand-in for Firebase Realtime Database's DatabaseError: the error given to onCancelled and to a
 * CompletionListener. The in-process tree never fails, so none is raised today.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
