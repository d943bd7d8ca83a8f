/*
 * Reacts to broadcasts for an added package, a removed package and an update of this app. A newly
 * installed theme package triggers an analytics event and a notification that opens the theme
 * picker, and any other new package may get a lock suggestion. A removed package is dropped from
 * the suggested and protected lists unless it is this app or is being replaced. The add and remove
 * paths both call PackageManagerHelper.load() afterwards. An update of this app resets the
 * share-prompt timing kept by ShareHelper.
 */
package com.bradaza.appsecurity.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.theme.SelectThemeActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.themes.ThemeLoader;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;
import com.bradaza.appsecurity.lock.SuggestLockStrategy;
import com.bradaza.appsecurity.share.ShareHelper;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

public class PackageInstalledReceiver extends BroadcastReceiver {
    /**
     * Because the id is fixed, a later theme notification replaces the earlier one instead of
     * stacking.
     */
    private static final int THEME_NOTIFICATION_ID = 2001;
    @Override
    public void onReceive(Context context, Intent intent) {
        // The three checks are separate ifs, but an intent carries one action, so at most one
        // handler runs.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            handlePackageRemove(context, intent);
        }

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            handlePackageAdd(context, intent);

        }

        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            handleMyPackageUpdate(context);
        }
    }

    private void handlePackageAdd(Context pContext, Intent pIntent) {
        if (pIntent != null && pIntent.getData() != null) {
            // The data is a package: URI, so its scheme-specific part is the bare package name.
            String packageName = pIntent.getData().getSchemeSpecificPart();
            // Theme packages are checked first, so a theme never also gets a lock suggestion. When
            // EXTRA_REPLACING is true the package gets neither.
            if (ThemeLoader.isThemePackage(pContext, packageName) && isNewPackage(pIntent)) {
                AnalyticsHelper.event(AnalyticsKeys.PWScreens.NOTIFICATION,
                                        AnalyticsKeys.PWEvents.THEME,
                                        AnalyticsKeys.PWActions.INSTALL,
                                        "package", packageName);
                displayNewThemeNotification(pContext, packageName);
            } else if (isNewPackage(pIntent)) {
                SuggestLockStrategy lSuggestLockStrategy = SuggestLockStrategy.getInstance(pContext);
                if (lSuggestLockStrategy.needToShow(packageName)) {
                    lSuggestLockStrategy.show(pContext, packageName, AppsManager.with(pContext), SettingsManager.with(pContext));
                }
            }
            // Runs for every add that carries data, whether or not it replaces an existing
            // package.
            PackageManagerHelper.with(pContext).load();
        }
    }

    private boolean isNewPackage(Intent pIntent) {
        // An intent with no extras at all counts as not new, even though EXTRA_REPLACING would
        // then default to false.
        return pIntent.getExtras() != null &&
                !pIntent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
    }

    private void displayNewThemeNotification(Context pContext, String pPackage) {
        NotificationCompat.Builder lBuilder = new NotificationCompat.Builder(pContext);
        lBuilder.setContentTitle(pContext.getString(R.string.new_theme_title));
        lBuilder.setContentText(pContext.getString(R.string.new_theme_text));
        lBuilder.setTicker(pContext.getString(R.string.new_theme_title));
        // "recommendation" is the same string as NotificationCompat.CATEGORY_RECOMMENDATION.
        lBuilder.setCategory("recommendation");
        // Requires the launcher mipmap to resolve to a BitmapDrawable, because its bitmap is taken
        // directly.
        lBuilder.setLargeIcon(((BitmapDrawable)ContextCompat.getDrawable(pContext, R.mipmap.ic_launcher)).getBitmap());
        lBuilder.setSmallIcon(R.drawable.ic_push_notification);
        lBuilder.setAutoCancel(true);
        Intent selectIntent = new Intent(pContext, SelectThemeActivity.class);
        selectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Uses the same key string as ApplyThemeReceiver's EXTRA_PACKAGE, and here it carries the
        // theme's package to SelectThemeActivity.
        selectIntent.putExtra("extra_package", pPackage);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap carries the most recently installed theme's package.
        lBuilder.setContentIntent(PendingIntent.getActivity(pContext, 0, selectIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager lNotificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
        lNotificationManager.notify(THEME_NOTIFICATION_ID, lBuilder.build());
    }

    private void handlePackageRemove(Context pContext, Intent pIntent) {
        if (pIntent != null && pIntent.getData() != null) {
            String packageName = pIntent.getData().getSchemeSpecificPart();
            // Both conditions must hold. Removal of this app itself, or an uninstall during a
            // replace, leaves the lists untouched.
            if (!packageName.equals(pContext.getPackageName()) &&
                    !pIntent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                AppsManager.with(pContext).removeSuggested(packageName);
                AppsManager.with(pContext).unprotectApp(packageName);
            }

        }
        // Unlike the add path, this runs even when the intent carries no data.
        PackageManagerHelper.with(pContext).load();
    }

    private void handleMyPackageUpdate(Context context) {
        // Called after this app itself is replaced, so the share prompt gets rescheduled.
        ShareHelper.with(context).trackAppUpdate();
    }

}
