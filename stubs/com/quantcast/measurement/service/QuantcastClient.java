// Stand-in for the Quantcast SDK (analytics are not rebuilt): starts nothing and sends nothing.
package com.quantcast.measurement.service;

import android.content.Context;

public class QuantcastClient {
    /** Starts measurement for an activity or application: nothing is measured. */
    public static void a(Context pContext, String pApiKey, String pUserId, String[] pLabels) {
    }
}
