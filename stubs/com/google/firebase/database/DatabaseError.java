// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), not served here: an error handed to listeners.
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
