// Stand-in for the Adjust SDK's install-referrer receiver (attribution is not rebuilt): keeps only the last intent.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    /** The last intent handed in, kept only so it can be looked at. */
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
    }
}
