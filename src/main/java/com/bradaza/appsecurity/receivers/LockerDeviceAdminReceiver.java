/*
 * Keeps the self-protection setting in step with device-admin status. Enabling admin turns the
 * setting on and protects settings through AppsManager, and disabling reverses both.
 */
package com.bradaza.appsecurity.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.SettingsManager;

public class LockerDeviceAdminReceiver extends DeviceAdminReceiver {
    void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        // The flag is written before settings are protected, and onDisabled undoes the same two
        // steps in the same order.
        SettingsManager.with(context).setSelfprotectionEnabled(true);
        AppsManager.with(context).protectSettings();
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text to the user when they ask to deactivate the admin.
        return context.getString(R.string.device_admin_disable_requested_hint);
    }


    @Override
    public void onDisabled(Context context, Intent intent) {
        SettingsManager.with(context).setSelfprotectionEnabled(false);
        AppsManager.with(context).unprotectSettings();
    }
}
