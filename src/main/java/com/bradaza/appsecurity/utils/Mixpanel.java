/*
 * Thin wrappers around the Mixpanel client: get returns the instance for TOKEN and the context,
 * launch records an "App Launched" event, and flush pushes queued events out.
 */
package com.bradaza.appsecurity.utils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class Mixpanel {
    private final static String TOKEN = "YOUR_MIXPANEL_TOKEN";

    public static MixpanelAPI get(Context context) {
        return MixpanelAPI.getInstance(context, TOKEN);
    }

    public static void launch(Context context) {
        get(context).track("App Launched");
    }

    public static void browse(final Context context, String page) {
    }

    public static void flush(Context context) {
        get(context).flush();
    }
}
