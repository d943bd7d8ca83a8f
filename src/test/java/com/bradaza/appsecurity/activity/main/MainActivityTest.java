/*
 * Tests the app's startup and MainActivity: what the application object set up before the test,
 * that a first launch finishes main and starts the splash, and that a returning user with usage
 * access and the overlay granted sees the apps and photos tabs and no settings screen. Preferences
 * and permissions are set before the activity is built, since main reads them as it starts.
 */
package com.bradaza.appsecurity.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.SplashScreenActivity;
import com.bradaza.appsecurity.activity.settings.AndroidSettingsActivity;
import com.bradaza.appsecurity.core.compat.CompatHelper;
import com.bradaza.appsecurity.core.utils.AuthUI;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context, set again before each test.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void applicationStartWiresTheLockLibrary() {
        // Robolectric creates the application before every test, so these values are checked as
        // the app's startup left them.
        assertNotNull(CompatHelper.getCompatHelper());
        assertNotNull(AuthUI.secretQuestionIntent);
        // the package list is loaded, so this returns instead of waiting forever
        assertNotNull(PackageManagerHelper.with(mContext).getPackages());
    }

    @Test
    public void firstLaunchRoutesToTheSplash() {
        // create() alone is enough here: with default preferences main finishes during onCreate
        // and starts the splash.
        ActivityController<MainActivity> lController = Robolectric.buildActivity(MainActivity.class).create();

        assertTrue(lController.get().isFinishing());
        Intent lNext = shadowOf(lController.get()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), lNext.getComponent().getClassName());
    }

    @Test
    public void laterLaunchShowsTheTwoTabs() throws Exception {
        // Both flags false mark a returning user, so main does not route to the splash.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("first_launch", false).putBoolean("key_first_start", false).commit();
        shadowOf((AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mContext.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);

        MainActivity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during startup, so the tabs and any intents started exist before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout lTabs = (TabLayout) lActivity.findViewById(R.id.tab_layout);
        // Exactly two tabs, apps first and photos second.
        assertEquals(2, lTabs.getTabCount());
        assertEquals(mContext.getString(R.string.main_tab_apps), lTabs.getTabAt(0).getText().toString());
        assertEquals(mContext.getString(R.string.main_tab_photos), lTabs.getTabAt(1).getText().toString());
        // Drains started intents until one is the settings screen or none are left; an intent with
        // no component also stops the loop and then fails the null check.
        Intent lNext = shadowOf(lActivity).getNextStartedActivity();
        while (lNext != null && lNext.getComponent() != null
                && !lNext.getComponent().getClassName().equals(AndroidSettingsActivity.class.getName())) {
            lNext = shadowOf(lActivity).getNextStartedActivity();
        }
        // with usage access and the overlay granted, the settings screen is not opened
        assertNull(lNext);
    }
}
