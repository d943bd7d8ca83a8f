// Stand-in for the Mixpanel SDK (analytics are not rebuilt): accepts events and sends nothing.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> sInstances = new HashMap<String, MixpanelAPI>();

    /** The last event name and properties handed in, kept only so they can be looked at. */
    public String lastEvent;
    public Map<String, Object> lastProperties;

    /** One instance per token. */
    public static synchronized MixpanelAPI getInstance(Context pContext, String pToken) {
        MixpanelAPI lInstance = sInstances.get(pToken);
        if (lInstance == null) {
            lInstance = new MixpanelAPI();
            sInstances.put(pToken, lInstance);
        }
        return lInstance;
    }

    /** Tracks an event without properties. */
    public void track(String pEventName) {
        trackMap(pEventName, null);
    }

    /** Tracks an event with properties. */
    public void trackMap(String pEventName, Map<String, Object> pProperties) {
        lastEvent = pEventName;
        lastProperties = pProperties;
    }

    /** Flushes: there is nothing to send. */
    public void flush() {
    }
}
