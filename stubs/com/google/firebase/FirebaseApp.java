// Stand-in for the Firebase app handle (the remote-config database is not served here; see
// database/FirebaseDatabase). Only initializeApp, as RemoteConfigLoader calls it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private FirebaseApp() {
    }

    /** There is nothing to set up for a local file; returns a handle. */
    public static FirebaseApp initializeApp(Context pContext) {
        return new FirebaseApp();
    }
}
