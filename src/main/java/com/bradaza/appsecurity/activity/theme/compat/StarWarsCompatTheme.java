/*
 * Gives PWTheme fixed values: pattern spacing off, icon resizing on, constant top paddings for the
 * pin icon, pin pad and pattern icon, and an icon size read from an app dimension resource.
 */
package com.bradaza.appsecurity.activity.theme.compat;

import android.content.Context;
import android.content.res.Resources;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.themes.PWTheme;

public class StarWarsCompatTheme extends PWTheme {
    public StarWarsCompatTheme(Context context, Resources resources, String packageName, String prefixName, int apiLevel) {
        super(context, resources, packageName, prefixName);
    }

    @Override
    public boolean supportsPatternSpacing() {
        return false;
    }

    @Override
    public boolean shouldChangeIconSize() {
        return true;
    }

    @Override
    public int getIconSize() {
        // Looked up and converted to whole pixels for the current density on every call, unlike
        // the constant paddings.
        return context.getResources().getDimensionPixelSize(R.dimen.old_lock_icon);
    }

    @Override
    public int getPinIconPaddingTop() {
        return 20;
    }

    @Override
    public int getPinPadPaddingTop() {
        return 50;
    }

    @Override
    public int getPatternIconPaddingTop() {
        return 10;
    }
}
