// Stand-in for the Quantcast SDK's install-referrer receiver (analytics are not rebuilt): does nothing.
package com.quantcast.measurement.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QCReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
