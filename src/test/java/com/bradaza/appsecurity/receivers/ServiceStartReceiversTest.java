/*
 * Checks that a start request for the lock service SecretServiceImpl is made after a boot
 * broadcast, and after Device.stop is applied to a created instance of it. Both tests drain the
 * main looper before reading the application's queue of started services, so work posted by
 * receivers or the stop path has run.
 */
package com.bradaza.appsecurity.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bradaza.appsecurity.Device;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.lock.SecretServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J8: the lock service is started at boot and again after it was destroyed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStartReceiversTest {
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void bootStartsTheLockService() {
        mApplication.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertLockServiceStarted();
    }

    @Test
    public void aDestroyedLockServiceIsStartedAgain() throws Exception {
        // create() only runs onCreate, giving Device.stop a live service to act on; the test
        // expects that path to ask for the same service to be started again.
        ServiceController<SecretServiceImpl> lService = Robolectric.buildService(SecretServiceImpl.class).create();
        Device.stop(lService);
        shadowOf(Looper.getMainLooper()).idle();
        assertLockServiceStarted();
    }

    private void assertLockServiceStarted() {
        // getNextStartedService takes the oldest recorded start intent and gives null when none
        // was made, so assertNotNull reports a missing start before the class-name check.
        Intent lStarted = shadowOf(mApplication).getNextStartedService();
        assertNotNull(lStarted);
        assertEquals(SecretServiceImpl.class.getName(), lStarted.getComponent().getClassName());
    }
}
