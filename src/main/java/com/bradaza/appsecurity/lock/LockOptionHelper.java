/*
 * Decides when to show an overlay offering lock options, and adds it to or removes it from the
 * window manager. showOptionDialog counts its calls and shows the overlay only on the third call
 * within a minute of the first, unless the user has turned the option off in LockPrefs. The
 * overlay's listener dismisses it, opens the lock option settings, or saves the user's choice not
 * to see it again.
 */
package com.bradaza.appsecurity.lock;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.bradaza.appsecurity.activity.settings.LockOptionActivity;
import com.bradaza.appsecurity.core.Logger;
import com.bradaza.appsecurity.view.LockScreenOptionView;

public class LockOptionHelper {
    private static final Logger logger = Logger.with(LockOptionHelper.class);

	private static LockOptionHelper instance;

	/**
	 * The first context passed creates the shared instance; later contexts are ignored.
	 */
	public static LockOptionHelper with(Context context) {
		if (instance == null) {
			instance = new LockOptionHelper(context);
		}
		return instance;
	}

	private LockPrefs mLockPrefs;
	private LockScreenOptionView lockScreenOptionView;
	private Context context;

	private long firstUnlock;

	/**
	 * Together with firstUnlock, tracks calls within the current one-minute window.
	 */
	private int optionCounter;

	public LockOptionHelper(Context context) {
		this.context = context;
		mLockPrefs = LockPrefs.with(context);
	}

	public void showOptionDialog() {
		if (!mLockPrefs.isShowOptionDialog()) {
			return;
		}
		// Trace: call 1 finds counter 0 and starts the window, then counter becomes 1. Call 2
		// raises it to 2. Call 3, within 60 s, resets both and falls through to show. If call 3
		// comes after 60 s, the window restarts instead and the counter becomes 1.
		if ((optionCounter % 3 == 0) || System.currentTimeMillis() - firstUnlock > 1000 * 60) {
			firstUnlock = System.currentTimeMillis();
			optionCounter = 0;
		}
		if ((optionCounter % 3 == 2) && System.currentTimeMillis() - firstUnlock < 1000 * 60) {
			firstUnlock = 0;
			optionCounter = 0;
		} else {
			optionCounter++;
			return;
		}
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Touches outside the overlay pass to windows behind it, and the overlay is told about
			// them. Translucent status is added only from KitKat, where that flag first exists.
			final int flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
					(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? LayoutParams.FLAG_TRANSLUCENT_STATUS : 0x0);

			// A full-screen TYPE_PHONE overlay window, which Android allows only for apps holding
			// the system alert window permission.
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT,
					LayoutParams.TYPE_PHONE,
					flags,
					PixelFormat.TRANSLUCENT);
			lockScreenOptionView = new LockScreenOptionView(context);
			lockScreenOptionView.setListener(new LockScreenOptionView.Listener() {
				@Override public void onSettings() {
					dismissLockOption();
					Intent intent = new Intent(context, LockOptionActivity.class);
					// A new task is needed to start an activity from a non-activity context;
					// CLEAR_TASK empties any existing task first.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				}

				@Override public void onCancel() {
					dismissLockOption();
				}

				@Override public void onNotShowPrefChanged(boolean checked) {
					// The checkbox means "don't show", so its value is stored inverted.
					mLockPrefs.setShowLockOptionDialog(!checked);
				}
			});
			wm.addView(lockScreenOptionView, params);
		} catch (Exception e) {
            // Any failure while adding the overlay, such as addView throwing, is logged and not
            // rethrown.
            logger.error("Error show option dialog", e);
		}
	}

	public void dismissLockOption() {
		// Only an attached view is removed, so a second dismiss, or one before any show, does
		// nothing.
		if (lockScreenOptionView != null && ViewCompat.isAttachedToWindow(lockScreenOptionView)) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(lockScreenOptionView);
			lockScreenOptionView = null;
		}
	}
}
