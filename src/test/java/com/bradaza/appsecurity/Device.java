package com.bradaza.appsecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * What the tests do on the user's or the phone's behalf.
 */
public final class Device {
    private Device() {
    }

    /**
     * Installs apps that have a launcher activity, and lists the packages again: the app's start
     * listed them before these were installed.
     */
    public static void installApps(Context pContext, String... pPackages) {
        ShadowPackageManager lPackageManager = shadowOf(pContext.getPackageManager());
        for (String lPackage : pPackages) {
            ComponentName lName = new ComponentName(lPackage, lPackage + ".Main");
            lPackageManager.addActivityIfNotPresent(lName);
            IntentFilter lFilter = new IntentFilter(Intent.ACTION_MAIN);
            lFilter.addCategory(Intent.CATEGORY_LAUNCHER);
            lPackageManager.addIntentFilterForActivity(lName, lFilter);
        }
        PackageManagerHelper lHelper = PackageManagerHelper.with(pContext);
        lHelper.getPackages();
        lHelper.load();
        lHelper.getPackages();
    }

    /**
     * Draws on a 3 by 3 pattern pad: presses at the first cell ({column, row}), moves through the
     * others and lifts at the last one, then lets the app answer.
     */
    public static void drag(View pPad, float[][] pCells) {
        float lCellW = (pPad.getWidth() - pPad.getPaddingLeft() - pPad.getPaddingRight()) / 3f;
        float lCellH = (pPad.getHeight() - pPad.getPaddingTop() - pPad.getPaddingBottom()) / 3f;
        long lTime = SystemClock.uptimeMillis();
        for (int i = 0; i <= pCells.length; i++) {
            float[] lCell = pCells[Math.min(i, pCells.length - 1)];
            float lX = pPad.getPaddingLeft() + (lCell[0] + 0.5f) * lCellW;
            float lY = pPad.getPaddingTop() + (lCell[1] + 0.5f) * lCellH;
            int lAction = i == 0 ? MotionEvent.ACTION_DOWN : i == pCells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent lEvent = MotionEvent.obtain(lTime, lTime + i * 20, lAction, lX, lY, 0);
            pPad.dispatchTouchEvent(lEvent);
            lEvent.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A ConfirmButton takes its clicks on the ripple's child. */
    public static void tap(View pConfirmButton) {
        ((ViewGroup) pConfirmButton.findViewById(R.id.ripple)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Presses the keys of a PIN pad, then lets the app answer. */
    public static void enter(View pView, int... pKeys) {
        for (int lKey : pKeys) {
            pView.findViewById(lKey).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Stops the lock service with EXTRA_STOP and waits for its polling thread to end. */
    public static void stop(ServiceController<? extends Service> pService) throws InterruptedException {
        pService.withIntent(new Intent().putExtra(BaseSecretService.EXTRA_STOP, true)).startCommand(0, 0);
        for (Thread lThread : Thread.getAllStackTraces().keySet()) {
            if ("SecretService".equals(lThread.getName())) {
                lThread.join(2000);
            }
        }
        pService.destroy();
    }
}
