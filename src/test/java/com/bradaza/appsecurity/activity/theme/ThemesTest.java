/*
 * Exercises theme selection with fake theme packages installed by ThemePackages. The selection
 * screen pages through every known theme and offers install, apply or current depending on each
 * theme's state. The apply-theme broadcast acts only for an installed package. The package-added
 * receiver posts a notification whose pending intent opens the selection screen on the new theme's
 * page. The applied theme is read back through SettingsManager, and Singletons are reset after
 * each test.
 */
package com.bradaza.appsecurity.activity.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.net.LocalServerRule;
import com.bradaza.appsecurity.receivers.PackageInstalledReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/** J14: choosing a theme, the apply-theme broadcast and the new-theme notification. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * WINTER is installed as a fake package in most tests. CHRISTMAS is installed only in the last
     * test, so in the paging test its page shows the install button.
     */
    private static final String WINTER = "com.bradaza.appsecurity.theme.winter";
    private static final String CHRISTMAS = "com.bradaza.appsecurity.theme.christmas";

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    /**
     * Builds and starts the selection screen with the given intent, then waits until its pager has
     * at least one page, since the themes arrive after setup. Callers can then read pages and
     * buttons straight away.
     */
    private static SelectThemeActivity startSelectTheme(Intent pIntent) throws Exception {
        final SelectThemeActivity lActivity = Robolectric.buildActivity(SelectThemeActivity.class, pIntent).setup().get();
        final ViewPager lPager = (ViewPager) lActivity.findViewById(R.id.view_pager);
        LocalServerRule.waitFor(() -> lPager.getAdapter().getCount() > 0);
        return lActivity;
    }

    /**
     * Returns the confirm button's label, which tells which action the current page offers.
     */
    private static String button(SelectThemeActivity pActivity) {
        return ((Button) pActivity.findViewById(R.id.confirm_button)).getText().toString();
    }

    @Test
    public void confirmBeforeTheThemesAreLoadedDoesNothing() {
        // created, not yet started: its loader has delivered nothing
        SelectThemeActivity lActivity = Robolectric.buildActivity(SelectThemeActivity.class).create().get();
        // With no themes delivered, the click must not finish the screen.
        lActivity.findViewById(R.id.confirm_button).performClick();
        assertFalse(lActivity.isFinishing());
    }

    @Test
    public void pagesThroughTheThemesAndAppliesAnInstalledOne() throws Exception {
        ThemePackages.install(mContext, WINTER, "pw_winter_");
        SelectThemeActivity lActivity = startSelectTheme(new Intent(mContext, SelectThemeActivity.class));
        ViewPager lPager = (ViewPager) lActivity.findViewById(R.id.view_pager);

        // every known theme has a page; this app's own, the current one, is last
        assertEquals(10, lPager.getAdapter().getCount());
        // Page 9 is the last of the 10 pages, the app's own theme, which is current because
        // nothing has been applied yet.
        lPager.setCurrentItem(9);
        assertEquals(mContext.getString(R.string.current_theme), button(lActivity));

        // not installed: its store page
        lPager.setCurrentItem(0);
        assertEquals(mContext.getString(R.string.install), button(lActivity));
        lActivity.findViewById(R.id.confirm_button).performClick();
        // The install button opens the market URI for the page's package, here CHRISTMAS on page
        // 0.
        assertEquals("market://details?id=" + CHRISTMAS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // installed: applied, and the lock screen reads it from here
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 is WINTER's page. It offers apply because ThemePackages installed it before the
        // screen loaded its themes.
        lPager.setCurrentItem(1);
        assertEquals(mContext.getString(R.string.apply_theme), button(lActivity));
        lActivity.findViewById(R.id.confirm_button).performClick();
        assertTrue(lActivity.isFinishing());
        assertEquals(WINTER, SettingsManager.with(mContext).getCurrentTheme().getPackageName());
        // The name Winter comes from the fake package's strings under the pw_winter_ prefix.
        assertEquals("Winter", SettingsManager.with(mContext).getCurrentTheme().getName());
    }

    @Test
    public void applyThemeBroadcastAppliesAnInstalledThemeOnly() {
        // The same broadcast intent is sent twice: first while WINTER is not installed, then after
        // installing it.
        Intent lApply = new Intent("com.bradaza.appsecurity.action.APPLY_THEME").putExtra("extra_package", WINTER);
        mContext.sendBroadcast(lApply);
        // Idling the main looper lets the broadcast receiver run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // not installed: nothing changes
        assertEquals(mContext.getPackageName(), SettingsManager.with(mContext).getCurrentTheme().getPackageName());
        // A skipped apply also starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ThemePackages.install(mContext, WINTER, "pw_winter_");
        mContext.sendBroadcast(lApply);
        shadowOf(Looper.getMainLooper()).idle();

        // Once the theme is applied, the broadcast path also starts the main activity.
        assertEquals(WINTER, SettingsManager.with(mContext).getCurrentTheme().getPackageName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installingAThemePostsTheNewThemeNotificationThatOpensItsPage() throws Exception {
        ThemePackages.install(mContext, WINTER, "pw_winter_");
        // The receiver is called directly with a package-added intent whose data URI names the new
        // package, the same shape the system delivers.
        new PackageInstalledReceiver().onReceive(mContext, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + WINTER)).putExtra(Intent.EXTRA_UID, 10123));

        NotificationManager lManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 2001 is the ID the notification is read back under.
        Notification lNotification = shadowOf(lManager).getNotification(2001);
        assertEquals(mContext.getString(R.string.new_theme_title), shadowOf(lNotification).getContentTitle().toString());
        ShadowPendingIntent lOpen = shadowOf(lNotification.contentIntent);
        // The saved intent of the pending intent is replayed below to start the screen as a tap
        // would.
        assertEquals(SelectThemeActivity.class.getName(), lOpen.getSavedIntent().getComponent().getClassName());

        SelectThemeActivity lActivity = startSelectTheme(lOpen.getSavedIntent());
        // The screen opens on page 1, the newly installed WINTER theme, and offers apply.
        assertEquals(1, ((ViewPager) lActivity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(mContext.getString(R.string.apply_theme), button(lActivity));

        // a second theme installed while the first one's notification stands: the new one opens
        ThemePackages.install(mContext, CHRISTMAS, "pw_christmas_");
        new PackageInstalledReceiver().onReceive(mContext, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + CHRISTMAS)).putExtra(Intent.EXTRA_UID, 10124));
        // Reading ID 2001 again shows the second notification took the first one's place, and its
        // extra_package now names CHRISTMAS.
        assertEquals(CHRISTMAS, shadowOf(shadowOf(lManager).getNotification(2001).contentIntent)
                .getSavedIntent().getStringExtra("extra_package"));
    }
}
