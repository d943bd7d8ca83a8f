/*
 * Tests the main screen's drawer: each item starts its screen or intent, the about page opens
 * inside main and gives way again to the apps list, and invite falls back to share. setUp builds
 * main through startMainScreen, and clickDrawerItem finds and clicks a drawer row by its title;
 * GiftBoxTest uses startMainScreen too. Teardown pauses the screen, puts back the static menu
 * items array and resets the singletons.
 */
package com.bradaza.appsecurity.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.FeedbackActivity;
import com.bradaza.appsecurity.activity.theme.SelectThemeActivity;
import com.bradaza.appsecurity.adapters.MenuDrawerAdapter;
import com.bradaza.appsecurity.net.LocalServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** J18: each drawer item of the main screen does its job; the about page. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Rule
    public LocalServerRule mServer = new LocalServerRule();

    /**
     * Keeps the reference to the static menuItems array held at construction, so teardown can
     * assign it back.
     */
    private final MenuDrawerAdapter.MENU_ITEMS[] mItems = MenuDrawerAdapter.menuItems;
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mController = startMainScreen();
        mActivity = mController.get();
    }

    @After
    public void tearDown() throws Exception {
        mController.pause();
        MenuDrawerAdapter.menuItems = mItems;
        Singletons.reset();
    }

    /** The main screen of a user who has set the app up, with usage access and the overlay granted. */
    public static ActivityController<MainActivity> startMainScreen() {
        Context lContext = RuntimeEnvironment.getApplication();
        // Both flags false, so main does not send the user to the splash as it does on a first
        // launch.
        PreferenceManager.getDefaultSharedPreferences(lContext).edit()
                .putBoolean("first_launch", false).putBoolean("key_first_start", false).commit();
        shadowOf((AppOpsManager) lContext.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), lContext.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> lController = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work posted while main came up before callers look at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return lController;
    }

    /** Clicks the drawer row named pName; false when there is none. */
    public static boolean clickDrawerItem(MainActivity pActivity, int pName) {
        ListView lList = (ListView) pActivity.findViewById(R.id.list_view);
        // Row 0 is never compared; each later row's adapter item is matched to the title string,
        // and the first row that matches is clicked.
        for (int i = 1; i < lList.getAdapter().getCount(); i++) {
            if (pActivity.getString(pName).equals(lList.getAdapter().getItem(i))) {
                // Idles after the click, so any start it causes is recorded before the helper
                // returns.
                shadowOf(lList).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    private Intent nextStarted() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void assertStore(Intent pIntent) {
        // The store page must be the one for the app's own package.
        assertEquals("market://details?id=com.bradaza.appsecurity", pIntent.getDataString());
    }

    private void assertShare(Intent pIntent) {
        assertEquals(Intent.ACTION_CHOOSER, pIntent.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent lSend = pIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, lSend.getAction());
        // Only the start of the text is compared with share_app_text; anything after it goes
        // unchecked.
        assertTrue(lSend.getStringExtra(Intent.EXTRA_TEXT).startsWith(mActivity.getString(R.string.share_app_text)));
    }

    @Test
    public void eachItemDoesItsJob() {
        // With the startup starts cleared, each nextStarted() below returns the intent of the item
        // clicked just before it.
        shadowOf(mActivity).clearNextStartedActivities();

        assertTrue(clickDrawerItem(mActivity, R.string.menu_select_theme));
        assertEquals(SelectThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(clickDrawerItem(mActivity, R.string.share));
        assertShare(nextStarted());
        assertTrue(clickDrawerItem(mActivity, R.string.send_feedback));
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(clickDrawerItem(mActivity, R.string.rate_app));
        assertStore(nextStarted());
        assertTrue(clickDrawerItem(mActivity, R.string.menu_like));
        assertTrue(nextStarted().getDataString().contains("facebook.com"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTermsAndPrivacyThenAppsListComesBack() {
        assertTrue(clickDrawerItem(mActivity, R.string.about));

        TextView lVersion = (TextView) mActivity.findViewById(R.id.version_label);
        // The label must read exactly "v1.0", and the pager must be hidden while the about page is
        // shown.
        assertEquals("v1.0", lVersion.getText().toString());
        assertTrue(mActivity.findViewById(R.id.view_pager).getVisibility() != View.VISIBLE);
        shadowOf(mActivity).clearNextStartedActivities();
        mActivity.findViewById(R.id.tos_button).performClick();
        assertTrue(nextStarted().getDataString().contains("/terms.html"));
        // ButterKnife takes one click per pass of the main looper
        shadowOf(Looper.getMainLooper()).idle();
        mActivity.findViewById(R.id.pp_button).performClick();
        assertTrue(nextStarted().getDataString().contains("/privacy.html"));

        // Choosing the apps list brings the pager back and sets the action bar title to that
        // item's name.
        assertTrue(clickDrawerItem(mActivity, R.string.title_covered_apps_list));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.view_pager).getVisibility());
        assertEquals(mActivity.getString(R.string.title_covered_apps_list), mActivity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void inviteFallsBackToShareWhenNoAppSendsInvites() {
        // as on a phone: a chooser exists, nothing answers the invite intent
        ResolveInfo lChooser = new ResolveInfo();
        lChooser.activityInfo = new ActivityInfo();
        lChooser.activityInfo.packageName = "android";
        lChooser.activityInfo.name = "ChooserActivity";
        // With checkActivities(true), starting an intent that nothing resolves throws
        // ActivityNotFoundException; only the chooser is resolvable here, so the invite start
        // fails and the share path must run.
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), lChooser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(mActivity).clearNextStartedActivities();

        assertTrue(clickDrawerItem(mActivity, R.string.invite_friends));

        // A share chooser must still have been started despite the failed invite.
        Intent lNext = nextStarted();
        assertNotNull(lNext);
        assertShare(lNext);
    }
}
