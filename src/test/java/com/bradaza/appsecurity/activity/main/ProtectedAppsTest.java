/*
 * Robolectric tests for the main screen's apps tab and its permission banners. setUp marks both
 * first-run flags as done and calls Device.installApps for two packages. It then protects both
 * packages and gives only CHAT a call cover, so each test starts with two protected apps that
 * differ in their cover. The tests build the real MainActivity and wait until its list adapter
 * arrives from the background load. They then click, swipe and check both the row views and what
 * AppsManager reports. The helpers advance the main looper's clock so posted work and animations
 * run before each assertion.
 */
package com.bradaza.appsecurity.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Device;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.AddAppActivity;
import com.bradaza.appsecurity.activity.RequestPermissionActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;

/** J5: the apps tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ProtectedAppsTest {
    /**
     * Package names used both to set up the device and, through row, to find a package's list row
     * by its PackageItem.
     */
    private static final String MAIL = "com.example.mail";
    private static final String CHAT = "com.example.chat";
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // The application context that every helper and AppsManager call shares.
        mContext = RuntimeEnvironment.getApplication();
        // Both flags are written with commit, which is synchronous, before any activity is built,
        // so MainActivity reads them already set.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("first_launch", false).putBoolean("key_first_start", false).commit();
        Device.installApps(mContext, MAIL, CHAT);
        // MAIL gets no cover here, which is why its row shows the no_cover text in the first test.
        AppsManager.with(mContext).protectApps(Arrays.asList(MAIL, CHAT));
        AppsManager.with(mContext).setCover(CHAT, new Cover(Cover.COVER_CALL));
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void appsTabListsTogglesAndUnprotectsTheProtectedApps() {
        // Usage access and overlay permission are both granted, the state in which the last test
        // shows neither error banner.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until the adapter is set and the rows are laid out, so getChildCount below counts
        // real rows.
        ListView lList = waitForList(lActivity);

        // Two rows, one per package protected in setUp, and both fit on screen, so child count
        // equals item count.
        assertEquals(2, lList.getChildCount());
        View lMail = row(lList, MAIL);
        View lChat = row(lList, CHAT);
        assertEquals(mContext.getString(R.string.passcode), text(lMail, R.id.app_passcode));
        assertEquals(mContext.getString(R.string.no_cover), text(lMail, R.id.app_cover));
        assertEquals(new Cover(Cover.COVER_CALL).toString(mContext), text(lChat, R.id.app_cover));
        assertEquals(View.VISIBLE, lChat.findViewById(R.id.app_cover_icon_flipper).getVisibility());

        // the lock flips off, the cover flips off
        lMail.findViewById(R.id.app_passcode_icon_flipper).performClick();
        // The 300 ms of looper time let the flipper's click handling and any posted work finish
        // before the stored state is read.
        idle(300);
        assertFalse(AppsManager.with(mContext).isPasscodeEnabled(MAIL));
        // The row is looked up again rather than reusing lMail, so the check reads whichever child
        // now shows MAIL's position.
        assertEquals(mContext.getString(R.string.no_passcode), text(row(lList, MAIL), R.id.app_passcode));
        row(lList, CHAT).findViewById(R.id.app_cover_icon_flipper).performClick();
        idle(300);
        assertFalse(AppsManager.with(mContext).getCover(CHAT).isEnabled());

        // a swipe to the left uncovers the remove button of the row
        View lRow = row(lList, MAIL);
        // getTop is in the list's coordinates, the same ones dispatchTouchEvent on the list
        // expects, so lY is the row's vertical middle.
        float lY = lRow.getTop() + lRow.getHeight() / 2f;
        // A drag from 10 px inside the right edge to 10 px from the left edge, with a midpoint
        // step. For a 480 px list the x values are 470, 240, 10, 10.
        touch(lList, MotionEvent.ACTION_DOWN, lList.getWidth() - 10, lY);
        touch(lList, MotionEvent.ACTION_MOVE, lList.getWidth() / 2f, lY);
        touch(lList, MotionEvent.ACTION_MOVE, 10, lY);
        touch(lList, MotionEvent.ACTION_UP, 10, lY);
        idle(300);
        // Child 1 is the layer that slides, and a negative translationX means it moved left,
        // uncovering child 0, which is clicked next as the remove button.
        assertTrue(((ViewGroup) lRow).getChildAt(1).getTranslationX() < 0);
        ((ViewGroup) lRow).getChildAt(0).performClick();
        idle(300);
        // Removal is checked in three ways: the stored set, the row count, and row for CHAT, which
        // throws AssertionError if that row had gone too.
        assertFalse(AppsManager.with(mContext).getAppsProtected().contains(MAIL));
        assertEquals(1, lList.getChildCount());
        row(lList, CHAT);

        // the add button opens the app picker
        lActivity.findViewById(R.id.action_button).performClick();
        // The picker is started for a result, so it appears in the for-result queue rather than
        // getNextStartedActivity.
        ShadowActivity.IntentForResult lAdd = shadowOf(lActivity).getNextStartedActivityForResult();
        assertEquals(AddAppActivity.class.getName(), lAdd.intent.getComponent().getClassName());
    }

    @Test
    public void appListRefillsAfterItIsCleared() {
        // The adapter is built directly, with no activity, using the application context and its
        // own inflater.
        AppsProtectedAdapter lAdapter = new AppsProtectedAdapter(mContext, 0, android.view.LayoutInflater.from(mContext));
        int lCount = lAdapter.getCount();
        // At least the two packages protected in setUp.
        assertTrue(lCount >= 2);
        // After clear, notifyDataSetChanged must bring back the same number of items. The test
        // shows that the adapter refills itself rather than staying empty.
        lAdapter.clear();
        lAdapter.notifyDataSetChanged();
        assertEquals(lCount, lAdapter.getCount());
    }

    @Test
    public void withoutUsageAccessOrOverlayTheBannersLeadToAndroidsScreens() throws Exception {
        // MODE_DEFAULT leaves usage access ungranted while overlays stay allowed, so only the
        // general error banner should show.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(lActivity);
        assertEquals(View.VISIBLE, lActivity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, lActivity.findViewById(R.id.error_layout_apps).getVisibility());
        NotificationManager lNotifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted alongside the banner.
        assertEquals(1, shadowOf(lNotifications).size());
        // Activities the screen started during setup are dropped first, so the next
        // getNextStartedActivity returns the banner button's launch.
        drain(lActivity);
        lActivity.findViewById(R.id.enable_access_button).performClick();
        Intent lRequest = shadowOf(lActivity).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), lRequest.getComponent().getClassName());
        // The request carries the unblock flag and a PendingIntent to send once access is granted.
        assertTrue(lRequest.getBooleanExtra("com.bradaza.appsecurity.activity.extra_unblock_app", false));
        assertNotNull((PendingIntent) lRequest.getParcelableExtra("com.bradaza.appsecurity.activity.extra_send_after"));
        // access granted in Android's screen: back on the permission screen, the main screen is sent for
        ActivityController<RequestPermissionActivity> lAsk = Robolectric.buildActivity(RequestPermissionActivity.class, lRequest).setup();
        assertFalse(lAsk.get().isFinishing());
        // Access is granted only between pause and resume, as if the user came back from Android's
        // settings. The screen must finish on resume and send the PendingIntent.
        lAsk.pause();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        lAsk.resume();
        assertTrue(lAsk.get().isFinishing());
        // The PendingIntent starts MainActivity through the application context, so it is read
        // from the application's shadow, not the activity's.
        Intent lSent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), lSent.getComponent().getClassName());

        // usage access granted, the overlay still missing
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity lSecond = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(lSecond);
        assertEquals(View.GONE, lSecond.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.VISIBLE, lSecond.findViewById(R.id.error_layout_apps).getVisibility());
        drain(lSecond);
        lSecond.findViewById(R.id.enable_access_apps_button).performClick();
        Intent lOverlay = shadowOf(lSecond).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, lOverlay.getAction());
        // The settings screen is opened for this package through a package: data URI.
        assertEquals("package:" + mContext.getPackageName(), lOverlay.getDataString());

        // both granted, locks left off in settings: the warning turns them back on
        ShadowSettings.setCanDrawOverlays(true);
        // With permissive mode on and both permissions granted, only the warning banner should
        // show.
        AppsManager.with(mContext).setPermissiveMode(true);
        MainActivity lThird = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(lThird);
        assertEquals(View.GONE, lThird.findViewById(R.id.error_layout_apps).getVisibility());
        assertEquals(View.VISIBLE, lThird.findViewById(R.id.warning_layout).getVisibility());
        lThird.findViewById(R.id.enable_locks_button).performClick();
        // The button both clears permissive mode in AppsManager and hides the warning at once,
        // with no looper idle in between.
        assertFalse(AppsManager.with(mContext).isPermissiveMode());
        assertEquals(View.GONE, lThird.findViewById(R.id.warning_layout).getVisibility());
    }

    /**
     * Sets the usage-stats app op for this process's uid and package, the pair the app's access
     * check would look up.
     */
    private void setUsageAccess(int pMode) {
        shadowOf((AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mContext.getPackageName(), pMode);
    }

    /** The list is built on a thread, then handed to the main thread. */
    private static ListView waitForList(MainActivity pActivity) {
        // The list is polled for up to 10 s of wall-clock time in 50 ms looper steps. The extra
        // idle after the adapter appears lets rows lay out. If time runs out, assertNotNull fails.
        ListView lList = (ListView) pActivity.findViewById(R.id.app_list);
        long lEnd = System.currentTimeMillis() + 10000;
        while (lList.getAdapter() == null && System.currentTimeMillis() < lEnd) {
            idle(50);
        }
        idle(50);
        assertNotNull(lList.getAdapter());
        return lList;
    }

    /** Forgets the screens the main screen opened on its own. */
    private static void drain(MainActivity pActivity) {
        // Each call removes one queued intent, so the loop ends with the queue empty.
        while (shadowOf(pActivity).getNextStartedActivity() != null) {
        }
    }

    private static View row(ListView pList, String pPackage) {
        // Child i shows adapter position firstVisible + i. With first visible 0, child 1 holds
        // position 1. Only laid-out rows are searched.
        for (int i = 0; i < pList.getChildCount(); i++) {
            int lPosition = pList.getFirstVisiblePosition() + i;
            if (pPackage.equals(((PackageItem) pList.getItemAtPosition(lPosition)).getPackageName())) {
                return pList.getChildAt(i);
            }
        }
        // The caller gets an assertion failure naming the package, not a null row.
        throw new AssertionError("no row for " + pPackage);
    }

    private static String text(View pRow, int pId) {
        return ((TextView) pRow.findViewById(pId)).getText().toString();
    }

    private static void touch(View pView, int pAction, float pX, float pY) {
        // Down time and event time are the same, with meta state 0. The event is recycled after
        // dispatch, since MotionEvent.obtain takes it from a pool.
        long lNow = SystemClock.uptimeMillis();
        MotionEvent lEvent = MotionEvent.obtain(lNow, lNow, pAction, pX, pY, 0);
        pView.dispatchTouchEvent(lEvent);
        lEvent.recycle();
    }

    private static void idle(long pMillis) {
        // Advances the paused main looper's clock by pMillis and runs every task due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
    }
}
