// Stand-in for a Firebase Realtime Database error (see FirebaseDatabase): why a read was cancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;

    DatabaseError(String pMessage) {
        mMessage = pMessage;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + mMessage;
    }
}
