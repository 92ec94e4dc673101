// Stand-in for the Firebase Realtime Database client: an error passed to
// ValueEventListener.onCancelled (never raised by the in-process tree).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
