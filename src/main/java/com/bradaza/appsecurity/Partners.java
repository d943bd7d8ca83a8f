/*
 * Starts an Apsalar session and logs an install event once per install. A first install is
 * detected by the absence of a key in the default shared preferences, and the current time is then
 * stored under that key so later calls skip the event. trackAppStart logs a start event on every
 * call.
 */
package com.bradaza.appsecurity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.apsalar.sdk.Apsalar;

public class Partners {
    public static void initAnalytics(Context pContext) {
        Apsalar.startSession(pContext.getApplicationContext(), "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
        if (isFirstInstall(pContext)) {
            Apsalar.event("AppInstall");
            markInstallTracked(pContext);
        }
    }

    private static void markInstallTracked(Context pContext) {
        // commit writes synchronously. Only the key's presence is read later, never the stored
        // time.
        getPreferences(pContext).edit().putLong("pw_track_install", System.currentTimeMillis()).commit();
    }

    private static boolean isFirstInstall(Context pContext) {
        return !getPreferences(pContext).contains("pw_track_install");
    }

    private static SharedPreferences getPreferences(Context pContext) {
        return PreferenceManager.getDefaultSharedPreferences(pContext.getApplicationContext());
    }

    public static void trackAppStart(Context pContext) {
        Apsalar.event("AppStart");
    }
}
