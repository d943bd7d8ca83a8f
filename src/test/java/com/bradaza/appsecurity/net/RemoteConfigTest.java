/*
 * Checks how RemoteConfigLoader loads the remote config from the database file that
 * LocalServerRule points at, and how the lock service acts on it. The test registers itself on the
 * default EventBus, so each posted RemoteConfig is collected in mPosted through onEvent. A check
 * posts the cached config at once and the loaded one later; the tests wait for that later post
 * with LocalServerRule.waitFor.
 */
package com.bradaza.appsecurity.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.core.giftbox.GiftsLoader;
import com.bradaza.appsecurity.core.lock.LockAdsLoader;
import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.lock.SecretServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** J21: the remote config is loaded, cached and posted; the lock service turns features on by it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public LocalServerRule mServer = new LocalServerRule();
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Filled in order of posting, so index 0 is the first cached post and index 1 the first loaded
     * one.
     */
    private final List<RemoteConfig> mPosted = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        Singletons.reset();
    }

    /**
     * EventBus finds this handler by its onEvent name and RemoteConfig parameter.
     */
    public void onEvent(RemoteConfig pConfig) {
        mPosted.add(pConfig);
    }

    @Test
    public void loadsCachesAndPostsTheConfigForThisVersion() throws Exception {
        RemoteConfigLoader.get(mContext).check();
        // the cached value goes out at once: none yet, so all off
        assertFalse(mPosted.get(0).isGiftboxMain());

        LocalServerRule.waitFor(() -> mPosted.size() == 2);
        // the entry whose range holds this version wins over the top-level values
        assertTrue(mPosted.get(1).isGiftboxMain());
        assertEquals(2, mPosted.get(1).getLockAds());

        // a new process, with the database out of reach, starts from the cached config
        LocalServerRule.dropCaches();
        System.clearProperty("firebase.database.file");
        assertTrue(RemoteConfigLoader.get(mContext).getRemoteConfig().isGiftboxMain());
    }

    @Test
    public void configWithoutVersionsUsesTheTopLevelValues() throws Exception {
        File lFile = mFolder.newFile("database.json");
        // A config node with only top-level values and no version entries.
        Files.write(lFile.toPath(), "{\"remoteConfig\": {\"giftboxLock\": true, \"lockAds\": 1}}".getBytes("UTF-8"));
        System.setProperty("firebase.database.file", lFile.getPath());

        RemoteConfigLoader.get(mContext).check();
        LocalServerRule.waitFor(() -> mPosted.size() == 2);

        assertTrue(mPosted.get(1).isGiftboxLock());
        assertEquals(1, mPosted.get(1).getLockAds());

        // no node at all: the defaults, after the cached config
        LocalServerRule.dropCaches();
        // With no remoteConfig node, the fourth post carries the defaults: the gift box is off and
        // lockAds is 0.
        Files.write(lFile.toPath(), "{}".getBytes("UTF-8"));
        RemoteConfigLoader.get(mContext).check();
        LocalServerRule.waitFor(() -> mPosted.size() == 4);
        assertFalse(mPosted.get(3).isGiftboxLock());
        assertEquals(0, mPosted.get(3).getLockAds());
    }

    @Test
    public void lockServiceEnablesTheGiftBoxAndLockAdsByTheConfig() throws Exception {
        ServiceController<SecretServiceImpl> lService = Robolectric.buildService(SecretServiceImpl.class).create();
        try {
            // The service's start leads to a gift list request to the local server; the wait ends
            // once the ads have arrived.
            LocalServerRule.waitFor(() -> GiftsLoader.with(mContext).hasAds());

            assertTrue(mServer.received("GET /bins/28ien"));
            assertEquals(2, GiftsLoader.with(mContext).getAds().size());
            assertTrue((Boolean) ReflectionHelpers.getField(LockAdsLoader.getInstance(mContext), "enabled"));
            assertEquals(2, (int) (Integer) ReflectionHelpers.getField(LockAdsLoader.getInstance(mContext), "facebookAdsCount"));
        } finally {
            // In finally, so the service is stopped through its EXTRA_STOP command and destroyed
            // even when an assertion fails.
            lService.withIntent(new Intent().putExtra(BaseSecretService.EXTRA_STOP, true)).startCommand(0, 0).destroy();
        }
    }
}
