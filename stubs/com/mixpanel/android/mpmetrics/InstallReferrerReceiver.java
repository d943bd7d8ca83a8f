// Stand-in for the Mixpanel SDK's install-referrer receiver (analytics are not rebuilt): keeps only the last intent.
package com.mixpanel.android.mpmetrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
    /** The last intent handed in, kept only so it can be looked at. */
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
    }
}
