// Stand-in for the Google Analytics SDK's campaign (install-referrer) receiver (analytics are not rebuilt): keeps only the last intent.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    /** The last intent handed in, kept only so it can be looked at. */
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
    }
}
