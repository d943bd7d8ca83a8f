/*
 * Tests the gift box against a local server that serves the remote config and the gift list.
 * Creating the lock service makes the gift loader fetch the list; the main screen then shows a
 * gift menu item with a badge, and the gift box screen offers "use" for an installed theme and a
 * store link for one that is not installed. Another test stubs the loader to count loads for an
 * old refresh time, and the last one shows the lock window for a protected app and opens the gift
 * box from its menu. Teardown pauses the main screen and stops the service if a test started them.
 */
package com.bradaza.appsecurity.activity.giftbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.main.DrawerTest;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.activity.theme.ThemePackages;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;
import com.bradaza.appsecurity.core.giftbox.GiftsLoader;
import com.bradaza.appsecurity.core.giftbox.IGiftBoxLoader;
import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.core.storage.Storage;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.lock.SecretServiceImpl;
import com.bradaza.appsecurity.net.LocalServerRule;
import com.bradaza.appsecurity.net.RemoteConfigLoader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** J16: the gift list from the server in the main menu, the gift box and the lock menu. */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {
    /**
     * Theme package that the first test installs, so its gift row offers "use it now".
     */
    private static final String WINTER = "com.bradaza.appsecurity.theme.winter";
    /**
     * Theme package never installed here, so its row offers the store page.
     */
    private static final String FLOWERS = "com.bradaza.appsecurity.theme.flowers";
    /**
     * Fake app that the lock test installs and protects.
     */
    private static final String MAIL = "com.example.mail";

    /**
     * Local HTTP server that the app's requests reach in these tests; received(...) tells whether
     * a request line was seen.
     */
    @Rule
    public LocalServerRule mServer = new LocalServerRule();

    private final Context mContext = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> mMain;
    /**
     * Stays null in tests that never start the lock service; teardown checks for that.
     */
    private ServiceController<SecretServiceImpl> mService;

    @After
    public void tearDown() throws Exception {
        if (mMain != null) {
            mMain.pause();
        }
        if (mService != null) {
            // Sends a start command with EXTRA_STOP before destroying, so the service gets its
            // stop request the way it would in the app.
            mService.withIntent(new Intent().putExtra(BaseSecretService.EXTRA_STOP, true)).startCommand(0, 0).destroy();
        }
        Singletons.reset();
    }

    @Test
    public void giftListShowsInTheMenuWithItsBadgeAndInTheGiftBox() throws Exception {
        // Installs the theme under the "pw_winter_" resource prefix, which makes it an installed
        // gift for the list.
        ThemePackages.install(mContext, WINTER, "pw_winter_");
        // the lock service turns the gift box on by the remote config, and the list loads
        mService = Robolectric.buildService(SecretServiceImpl.class).create();
        // waitFor polls until the loader reports gifts, since the list arrives from the server
        // asynchronously.
        LocalServerRule.waitFor(() -> GiftsLoader.with(mContext).hasAds());
        assertTrue(mServer.received("GET /bins/28ien"));

        mMain = DrawerTest.startMainScreen();
        MainActivity lMain = mMain.get();
        MenuItem lGift = ((Toolbar) lMain.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_gift_box);
        assertTrue(lGift.isVisible());
        // The badge view lives inside the menu item's action view, not in the toolbar itself.
        View lBadge = lGift.getActionView().findViewById(R.id.menu_badge);
        assertEquals(View.VISIBLE, lBadge.getVisibility());

        // Clears the starts made while the main screen came up, so the next started intent is the
        // one from the gift click.
        shadowOf(lMain).clearNextStartedActivities();
        lGift.getActionView().performClick();
        // The badge hides as soon as the gift item is clicked.
        assertEquals(View.GONE, lBadge.getVisibility());
        Intent lOpen = shadowOf(lMain).getNextStartedActivity();
        assertEquals(GiftBoxActivity.class.getName(), lOpen.getComponent().getClassName());

        GiftBoxActivity lBox = Robolectric.buildActivity(GiftBoxActivity.class, lOpen).setup().get();
        final RecyclerView lList = (RecyclerView) lBox.findViewById(R.id.recycler);
        // Waits for both rows to be laid out; row 0 is Winter and row 1 Flowers.
        LocalServerRule.waitFor(() -> lList.getChildCount() == 2);
        View lWinter = lList.getChildAt(0);
        View lFlowers = lList.getChildAt(1);
        assertEquals("Winter", ((TextView) lWinter.findViewById(R.id.title)).getText().toString());
        assertEquals(mContext.getString(R.string.use_it_now), ((TextView) lWinter.findViewById(R.id.action_button)).getText().toString());
        assertEquals(mContext.getString(R.string.get_it_now), ((TextView) lFlowers.findViewById(R.id.action_button)).getText().toString());
        // The Flowers row shows no category.
        assertEquals(View.GONE, lFlowers.findViewById(R.id.category).getVisibility());

        // not installed: its store page
        lFlowers.findViewById(R.id.action_button).performClick();
        assertEquals("market://details?id=" + FLOWERS, shadowOf(lBox).getNextStartedActivity().getDataString());

        // installed: its theme is applied
        lWinter.findViewById(R.id.action_button).performClick();
        // The theme change and its toast are checked only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WINTER, SettingsManager.with(mContext).getCurrentTheme().getPackageName());
        assertEquals(mContext.getString(R.string.theme_apply_congrats), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoaderThatAnswersAtOnceDoesNotStopTheNextDaysLoad() {
        // A one-element array lets the anonymous loader change the count from inside its method.
        final int[] lLoads = {0};
        GiftsLoader lLoader = GiftsLoader.with(mContext);
        lLoader.setGiftBoxLoader(new IGiftBoxLoader() {
            @Override
            public void load(Callback pCallback) {
                lLoads[0]++;
                // Answers at once with an empty list, before load() returns to the caller.
                pCallback.onSuccess(new ArrayList<GiftItemWrapper>());
            }
        });
        lLoader.setEnabled(true);
        // Stamps the last refresh two days back, so the stored time is past a day old.
        Storage.get(mContext).getPrefs().putLong(GiftsLoader.PW_GIFTBOX_PREF_LAST_REFRESH_TIME,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        lLoader.load();
        // Exactly two calls of the stub are expected from this single load().
        assertEquals(2, lLoads[0]);
    }

    @Test
    public void lockMenuShowsTheGiftItemThatOpensTheGiftBox() throws Exception {
        // PackageInfo needs its applicationInfo filled in before the shadow package manager can
        // install it.
        PackageInfo lMail = new PackageInfo();
        lMail.packageName = MAIL;
        lMail.applicationInfo = new ApplicationInfo();
        lMail.applicationInfo.packageName = MAIL;
        shadowOf(mContext.getPackageManager()).installPackage(lMail);
        // A returning user with MAIL protected by PIN 2580 and the overlay allowed, so the service
        // can put up the lock window.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("first_launch", false).commit();
        AppsManager.with(mContext).protectApp(MAIL);
        AuthManager.with(mContext).saveChallenge(Challenge.newPinChallenge("2580"));
        ShadowSettings.setCanDrawOverlays(true);
        // Fetches the remote config from the local server and waits until its gift box flag for
        // the lock screen is on.
        RemoteConfigLoader.get(mContext).check();
        LocalServerRule.waitFor(() -> RemoteConfigLoader.get(mContext).getRemoteConfig().isGiftboxLock());

        mService = Robolectric.buildService(SecretServiceImpl.class).create();
        // A foreground event for MAIL, timestamped now, is what the service reads to see that a
        // protected app has come to the front.
        shadowOf((UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(MAIL).setClass(MAIL + ".Inbox")
                        .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The shadow window manager of the service's context lists views added as windows; the
        // lock screen is one of them.
        final ShadowWindowManagerImpl lWindows = Shadow.extract(mService.get().getSystemService(Context.WINDOW_SERVICE));
        LocalServerRule.waitFor(() -> !lWindows.getViews().isEmpty());

        // The first window added is taken as the lock screen.
        View lLock = lWindows.getViews().get(0);
        View lItem = lLock.findViewById(com.bradaza.appsecurity.core.R.id.auth_menu_giftbox);
        assertEquals(View.VISIBLE, lItem.getVisibility());
        lItem.performClick();
        // The gift box start is read from the application's shadow, since the click comes from a
        // window rather than an activity.
        Intent lOpen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GiftBoxActivity.class.getName(), lOpen.getComponent().getClassName());
    }
}
