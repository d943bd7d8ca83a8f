/*
 * Starts the background service through ServiceHelper for any broadcast it receives, without
 * checking the intent's action.
 */
package com.bradaza.appsecurity.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradaza.appsecurity.lock.ServiceHelper;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceHelper.startService(context);
    }
}
