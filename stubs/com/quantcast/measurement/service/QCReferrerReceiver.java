// Stand-in for the Quantcast SDK's install-referrer receiver (analytics are not rebuilt): keeps only the last intent.
package com.quantcast.measurement.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QCReferrerReceiver extends BroadcastReceiver {
    /** The last intent handed in, kept only so it can be looked at. */
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
    }
}
