/*
 * Builds an AuthUI from a Config and adds its view to the WindowManager as a full-screen
 * translucent overlay window, then returns the AuthUI. On API 23 and later the window is added
 * only when CompatHelper reports that drawing overlays is allowed; otherwise display returns null.
 * BaseSecretService calls display from a runnable posted to the main thread.
 */
package com.bradaza.appsecurity.core.service;

import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.bradaza.appsecurity.core.compat.CompatHelper;
import com.bradaza.appsecurity.core.utils.AuthUI;
import com.bradaza.appsecurity.core.utils.AuthUIMenu;

public class LockHelper {


    public static AuthUI display(Config config) {
        if (isM()){
            return  displayOnAfterM(config);
        }

        return displayWithPermissions(config);
    }

    private static boolean isM() {
        return Build.VERSION.SDK_INT >= 23;
    }

    private static AuthUI displayOnAfterM(Config config) {
        if (CompatHelper.getCompatHelper().canDrawOverlays(config.mContext)){
            return  displayWithPermissions(config);
        };
        return null;
    }


    private static AuthUI displayWithPermissions(Config config) {
        // TYPE_PHONE places the window above ordinary app windows. FLAG_NOT_TOUCH_MODAL and
        // FLAG_WATCH_OUTSIDE_TOUCH pass touches outside the window to the windows behind and
        // report them as outside events. MATCH_PARENT in both dimensions leaves little outside.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Configuration.ORIENTATION_PORTRAIT has the value 1, which equals
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so the window asks for portrait.
        params.screenOrientation = Configuration.ORIENTATION_PORTRAIT;

        WindowManager wm = (WindowManager) config.mContext.getSystemService(Service.WINDOW_SERVICE);
        AuthUI ui = new AuthUI(config.mPackageName, config.mContext, config.mListener, config.mLockMenuConfig);
        ui.setListener(config.mListener);
        ui.setShowMenu(config.mLockMenuConfig);
        ui.setMenuListener(config.mMenuListener);
        ui.setLockLogoVisible(config.mLockLogoVisible);

        View authView = ui.getView();
        // The AuthUI is returned only after its view is attached; callers keep it so they can
        // destroy the view later.
        wm.addView(authView, params);

        return ui;
    }

    /**
     * Holds the inputs for one display call. setLockMenuConfig never stores null, while other
     * fields stay null or false unless their setters are called.
     */
    public static class Config {
        private Context mContext;
        private String mPackageName;
        private AuthUI.Listener mListener;
        private BaseSecretService.LockMenuConfig mLockMenuConfig;
        private AuthUIMenu.MenuListener mMenuListener;
        private boolean mLockLogoVisible;

        public void setLockLogoVisible(boolean lockLogoVisible) {
            mLockLogoVisible = lockLogoVisible;
        }

        public void setMenuListener(AuthUIMenu.MenuListener menuListener) {
            mMenuListener = menuListener;
        }

        public void setLockMenuConfig(BaseSecretService.LockMenuConfig lockMenuConfig) {
            mLockMenuConfig = lockMenuConfig;
            if (mLockMenuConfig == null)
                mLockMenuConfig = new BaseSecretService.LockMenuConfig(false, false, false);
        }

        public void setListener(AuthUI.Listener listener) {
            mListener = listener;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public void setContext(Context context) {
            this.mContext = context;
        }
    }
}
