// Stand-in for the Google Analytics SDK's entry point (analytics are not rebuilt): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();

    public static synchronized GoogleAnalytics getInstance(Context pContext) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** The tracker for a tracking id, one per id. */
    public synchronized Tracker newTracker(String pTrackingId) {
        Tracker lTracker = mTrackers.get(pTrackingId);
        if (lTracker == null) {
            lTracker = new Tracker();
            mTrackers.put(pTrackingId, lTracker);
        }
        return lTracker;
    }
}
