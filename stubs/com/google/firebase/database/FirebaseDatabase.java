// Stand-in for the Firebase Realtime Database (a remote server that can't be had here): the whole
// tree is a local JSON file named by the system property "firebase.database.file". References read
// it when a listener is added; a missing or unreadable file is reported as a cancel.
package com.google.firebase.database;

public class FirebaseDatabase {

    /** The setting that names the JSON file holding the database tree. */
    public static final String FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The file is read on each listen, so there is no connection to open. */
    public void goOnline() {
    }

    /** Nor one to close. */
    public void goOffline() {
    }

    /** pPath is a slash-separated path of keys from the root of the tree, e.g. "remoteConfig". */
    public DatabaseReference getReference(String pPath) {
        return new DatabaseReference(System.getProperty(FILE_PROPERTY), pPath);
    }
}
