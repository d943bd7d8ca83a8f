// Stand-in for the Mixpanel SDK's install-referrer receiver (analytics are not rebuilt): does nothing.
package com.mixpanel.android.mpmetrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class h extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
