// Stand-in for the Apsalar SDK (attribution is not rebuilt): accepts sessions and events and sends nothing.
package com.apsalar.sdk;

import android.content.Context;

public class Apsalar {
    public static void startSession(Context pContext, String pApiKey, String pSecret) {
    }

    public static void event(String pName) {
    }

    public static void unregisterApsalarReceiver() {
    }
}
