/*
 * Handles a broadcast that names a theme package. It loads that package's theme, stores it in
 * settings and restarts the main activity in a fresh task.
 */
package com.bradaza.appsecurity.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.activity.theme.CompatThemeLoader;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.themes.ThemeLoader;
import com.bradaza.appsecurity.core.utils.SettingsManager;

public class ApplyThemeReceiver extends BroadcastReceiver {

  private static final String ACTION_APPLY_THEME = "com.bradaza.appsecurity.action.APPLY_THEME";

  private static final String EXTRA_PACKAGE = "extra_package";

  @Override
  public void onReceive(Context context, Intent intent) {
    // Both the action and the package extra must be present, or the broadcast is ignored.
    if (ACTION_APPLY_THEME.equals(intent.getAction()) && intent.hasExtra(EXTRA_PACKAGE)) {
      String pkg = intent.getStringExtra(EXTRA_PACKAGE);
      PWTheme theme = ThemeLoader.loadTheme(context, pkg, new CompatThemeLoader());
      // If loading yields null, nothing is saved and no activity starts.
      if (theme != null) {
        SettingsManager.with(context).saveTheme(theme);
        Intent mainActivity = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TASK
        // drops the existing task so MainActivity is created anew.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainActivity);
      }
    }
  }
}
