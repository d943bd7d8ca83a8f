/*
 * Checks that when the local server reports a newer version, UpdateChecker flags an update and the
 * drawer's update item opens the store page for this package. The test starts the main screen,
 * waits for the check, drains the main looper, then clicks the item and reads the intent that was
 * started.
 */
package com.bradaza.appsecurity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.main.DrawerTest;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.adapters.MenuDrawerAdapter;
import com.bradaza.appsecurity.net.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J22: a newer version on the server shows the drawer's update item, which opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public LocalServerRule mServer = new LocalServerRule();

    /**
     * menuItems is static and shared by every test. The reference held before this test is put
     * back in tearDown, so an array assigned during the run does not carry over.
     */
    private final MenuDrawerAdapter.MENU_ITEMS[] mItems = MenuDrawerAdapter.menuItems;
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() throws Exception {
        // Pauses the activity before the singletons are reset.
        mController.pause();
        MenuDrawerAdapter.menuItems = mItems;
        Singletons.reset();
    }

    @Test
    public void newerServerVersionShowsTheUpdateItem() throws Exception {
        mController = DrawerTest.startMainScreen();
        final MainActivity lActivity = mController.get();
        // waitFor blocks until the check reports an update. Idling the main looper then runs any
        // work queued on the main thread before the drawer is read.
        LocalServerRule.waitFor(() -> UpdateChecker.getInstance(lActivity).isUpdateAvailable());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mServer.received("GET /bins/1tiwp"));
        // Drops activities started during launch, so the next one read is the one the click
        // starts.
        shadowOf(lActivity).clearNextStartedActivities();
        // clickDrawerItem reports whether an item with that title was found and clicked, so a
        // missing update item fails here.
        assertTrue(DrawerTest.clickDrawerItem(lActivity, R.string.menu_update));
        Intent lNext = shadowOf(lActivity).getNextStartedActivity();
        assertEquals("market://details?id=com.bradaza.appsecurity", lNext.getDataString());
    }
}
