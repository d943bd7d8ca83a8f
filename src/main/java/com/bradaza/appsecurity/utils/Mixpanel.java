package com.bradaza.appsecurity.utils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.k;

/**
 * get() passes the context and TOKEN on every call, and launch and flush go through it instead of
 * holding a reference.
 */
public class Mixpanel {
    private final static String TOKEN = "YOUR_MIXPANEL_TOKEN";

    public static k get(Context context) {
        return k.a(context, TOKEN);
    }

    public static void launch(Context context) {
        get(context).a("App Launched");
    }

    public static void browse(final Context context, String page) {
    }

    public static void flush(Context context) {
        get(context).a();
    }
}
