/*
 * Shows one option row per permission and sends each tap to the matching system settings screen.
 * onResume reads the current grants from SettingsManager each time the screen comes back, ticks
 * the rows, and finishes through onPermissionsGranted once every shown row is done. Both the
 * settings launch and the finish first call unblockSelf, so the optional grace period is set just
 * before the user leaves this screen.
 */
package com.bradaza.appsecurity.activity;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.settings.OptionItem;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.SettingsManager;

import java.util.concurrent.TimeUnit;

/**
 * Asks for usage access and, from API 23, the overlay permission. Once both are granted it sends
 * the PendingIntent given in EXTRA_SEND_AFTER, if any and unless it was started for a result, and
 * finishes with RESULT_OK.
 */
public class RequestPermissionActivity extends BaseActivity {

    /**
     * Boolean extra; when true, unblockSelf acts before each settings launch and again when the
     * screen finishes.
     */
    public static final String EXTRA_UNBLOCK_APP = "com.bradaza.appsecurity.activity.extra_unblock_app";
    public static final String EXTRA_SEND_AFTER = "com.bradaza.appsecurity.activity.extra_send_after";

    private static final int REQUEST_USAGE_ACCESS = 1;
    private static final int REQUEST_OVERLAY = 2;

    private OptionItem usageOption;
    private OptionItem overlayOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_permission);
        setActionBarTitle(getString(R.string.android_settings_title));
        ViewGroup lHolder = (ViewGroup) findViewById(R.id.options_holder);

        usageOption = new OptionItem(R.layout.option_enable_pw, R.string.enable_pw, 0);
        lHolder.addView(usageOption.createView(getLayoutInflater()));
        usageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Some devices have no screen for this action, so the security settings page
                    // is opened instead, under the same request code.
                    openSettings(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
                } catch (ActivityNotFoundException e) {
                    openSettings(new Intent(Settings.ACTION_SECURITY_SETTINGS), REQUEST_USAGE_ACCESS);
                }
            }
        });

        // The overlay permission is granted at runtime only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overlayOption = new OptionItem(R.layout.option_enable_pw, R.string.enable_system_alerts, 0);
            lHolder.addView(overlayOption.createView(getLayoutInflater()));
            overlayOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // The package URI opens the overlay page for this app alone rather than the
                    // list of all apps.
                    lIntent.setData(Uri.parse("package:" + getPackageName()));
                    openSettings(lIntent, REQUEST_OVERLAY);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsManager lSettingsManager = SettingsManager.with(this);
        usageOption.setDone(lSettingsManager.isSecurityAllowed());
        if (overlayOption != null) {
            // Overlay is asked for only after usage access.
            overlayOption.setEnabled(usageOption.isDone());
            overlayOption.setDone(lSettingsManager.isOverDrawEnabled());
        }
        // Below API 23 there is no overlay row, so usage access alone is enough. This check runs
        // on every resume, the first one included, so a user who has already granted everything
        // sees the screen finish at once.
        if (usageOption.isDone() && (overlayOption == null || overlayOption.isDone())) {
            onPermissionsGranted();
        }
    }

    private void openSettings(Intent pIntent, int pRequestCode) {
        unblockSelf();
        startActivityForResult(pIntent, pRequestCode);
    }

    /**
     * With EXTRA_UNBLOCK_APP, this app is not locked when the user comes back from the system
     * screens.
     */
    private void unblockSelf() {
        if (getIntent().getBooleanExtra(EXTRA_UNBLOCK_APP, false)) {
            // The value passed is a moment in time, not a length: now plus 10 000 ms.
            AppsManager.with(this).unBlock(getPackageName(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10));
        }
    }

    private void onPermissionsGranted() {
        unblockSelf();
        PendingIntent lSendAfter = getIntent().getParcelableExtra(EXTRA_SEND_AFTER);
        // getCallingActivity is null when the activity was not started with
        // startActivityForResult. A caller waiting for a result gets only RESULT_OK, and the
        // PendingIntent is not sent.
        if (lSendAfter != null && getCallingActivity() == null) {
            try {
                lSendAfter.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
