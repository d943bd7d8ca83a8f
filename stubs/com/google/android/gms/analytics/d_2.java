// Stand-in for the Google Analytics SDK's entry point (analytics are not rebuilt): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    private static d_2 sInstance;
    private final Map<String, h> mTrackers = new HashMap<String, h>();

    public static synchronized d_2 a(Context pContext) {
        if (sInstance == null) {
            sInstance = new d_2();
        }
        return sInstance;
    }

    /** The tracker for a tracking id, one per id. */
    public synchronized h a(String pTrackingId) {
        h lTracker = mTrackers.get(pTrackingId);
        if (lTracker == null) {
            lTracker = new h();
            mTrackers.put(pTrackingId, lTracker);
        }
        return lTracker;
    }
}
