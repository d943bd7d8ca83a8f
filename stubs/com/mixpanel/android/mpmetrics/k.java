// Stand-in for the Mixpanel SDK (analytics are not rebuilt): accepts events and sends nothing.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class k {
    private static final Map<String, k> sInstances = new HashMap<String, k>();

    /** The last event name and properties handed in, kept only so they can be looked at. */
    public String lastEvent;
    public Map<String, Object> lastProperties;

    /** One instance per token. */
    public static synchronized k a(Context pContext, String pToken) {
        k lInstance = sInstances.get(pToken);
        if (lInstance == null) {
            lInstance = new k();
            sInstances.put(pToken, lInstance);
        }
        return lInstance;
    }

    /** Tracks an event without properties. */
    public void a(String pEventName) {
        a(pEventName, null);
    }

    /** Tracks an event with properties. */
    public void a(String pEventName, Map<String, Object> pProperties) {
        lastEvent = pEventName;
        lastProperties = pProperties;
    }

    /** Flushes: there is nothing to send. */
    public void a() {
    }
}
