/*
 * Shows the suggestion dialog as a system alert window above other apps. On API 23 and later it
 * shows the dialog only when drawing overlays is allowed; otherwise it does nothing and calls no
 * listener. Before API 23 it always shows the dialog.
 */
package com.bradaza.appsecurity.lock;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.compat.CompatHelper;
import com.bradaza.appsecurity.core.utils.SettingsManager;

/**
 * Helper methods for showing System UI elements over other windows.
 * Currently, it shows dialog only.
 */
public class SystemUIDisplayer {
    private static boolean isMarshmallowOrLater(){
        return Build.VERSION.SDK_INT >= 23;
    }

    public static void show(final Context context, final String pkg, final boolean isNewApp, final AppsManager manager, final SettingsManager settingsManager, final SuggestLockDialog.DialogListener dialogListener){
        if(isMarshmallowOrLater()){
            if(CompatHelper.getCompatHelper().canDrawOverlays(context)){
                showDialog(context, pkg, isNewApp, manager, settingsManager, dialogListener);
            }
        }else{
            showDialog(context, pkg, isNewApp, manager, settingsManager, dialogListener);
        }
    }

    public static void showDialog(final Context context, final String pkg, final boolean isNewApp, final AppsManager manager, final SettingsManager settingsManager, final SuggestLockDialog.DialogListener dialogListener){
        SuggestLockDialog dialog = new SuggestLockDialog(context, pkg, isNewApp);
        // TYPE_SYSTEM_ALERT lets a dialog built from a non-activity context appear above other
        // apps, and the type must be set before show. The fullscreen flag hides the status bar
        // while the dialog is open.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setDialogListener(dialogListener);
        dialog.show();
    }
}
