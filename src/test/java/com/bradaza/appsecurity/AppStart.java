package com.bradaza.appsecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradaza.appsecurity.lock.SecretServiceImpl;

import com.bradaza.appsecurity.net.ClientFactory;
import com.bradaza.appsecurity.net.LocalServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.LocalServer;

/**
 * Starts the app as Android would: MainApplication, then the launcher activity (or the activity
 * that -Dstart.activity names, with -Dstart.action as its intent's action), following each
 * activity it starts. Prints the texts the last screen shows and writes a PNG of it
 * (-Dstart.png, default target/start.png). The app's servers are the stand-in in stubs/server.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the app's servers are the stand-in in stubs/server, on this machine
        LocalServer lServer = new LocalServer();
        System.setProperty(ClientFactory.SERVER_PROPERTY, lServer.url());
        if (System.getProperty("firebase.database.file") == null) {
            System.setProperty("firebase.database.file", LocalServerRule.DATABASE_FILE);
        }
        Intent lIntent;
        String lActivity = System.getProperty("start.activity", "");
        if (lActivity.isEmpty()) {
            lIntent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            lIntent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                    lActivity.startsWith(".") ? "com.bradaza.appsecurity" + lActivity : lActivity));
        }
        if (!System.getProperty("start.action", "").isEmpty()) {
            lIntent.setAction(System.getProperty("start.action"));
        }
        long lWait = Long.getLong("start.wait", 1000);
        // as Android does, a bind to the lock service (SlidesActivity) gets the service's binder
        ServiceController<SecretServiceImpl> lService = Robolectric.buildService(SecretServiceImpl.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SecretServiceImpl.class), lService.get().onBind(null));

        Activity lShown = null;
        for (int lHop = 0; lIntent != null && lHop < 10; lHop++) {
            Class<? extends Activity> lClass = Class.forName(lIntent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + lClass.getName());
            ActivityController<? extends Activity> lController = Robolectric.buildActivity(lClass, lIntent).create();
            lShown = lController.get();
            // as on a device, an activity that finishes in onCreate is never started
            if (!lShown.isFinishing()) {
                lController.start().postCreate(null).resume().visible();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lWait));
            lIntent = shadowOf(lShown).getNextStartedActivity();
            if (lIntent != null && lIntent.getComponent() == null) {
                System.out.println("start: leaves the app with " + lIntent);
                lIntent = null;
            }
        }

        View lRoot = lShown.getWindow().getDecorView();
        System.out.println("screen: " + lShown.getClass().getName());
        printTexts(lRoot);
        Bitmap lBitmap = Bitmap.createBitmap(Math.max(1, lRoot.getWidth()), Math.max(1, lRoot.getHeight()), Bitmap.Config.ARGB_8888);
        lRoot.draw(new Canvas(lBitmap));
        File lPng = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream lOut = new FileOutputStream(lPng)) {
            lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
        System.out.println("png: " + lPng.getAbsolutePath());
        lServer.stop();
        Device.stop(lService);
    }

    private static void printTexts(View pView) {
        if (!pView.isShown()) {
            return;
        }
        if (pView instanceof TextView && ((TextView) pView).getText().length() > 0) {
            System.out.println("  " + ((TextView) pView).getText());
        }
        if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                printTexts(((ViewGroup) pView).getChildAt(i));
            }
        }
    }
}
