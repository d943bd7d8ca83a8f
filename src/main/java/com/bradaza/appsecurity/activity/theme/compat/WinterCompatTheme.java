/*
 * Fills in PWTheme's layout hooks with constants. Pattern spacing is off, icon resizing is on, and
 * the pin icon, pad, pins and pattern icon get fixed top paddings, while the icon size is read
 * from an app dimension resource.
 */
package com.bradaza.appsecurity.activity.theme.compat;

import android.content.Context;
import android.content.res.Resources;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.themes.PWTheme;

public class WinterCompatTheme extends PWTheme {

    public WinterCompatTheme(Context context, Resources resources, String packageName,  String prefixName, int apiLevel) {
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
        // Converted to whole pixels for the current display density on each call.
        return context.getResources().getDimensionPixelSize(R.dimen.old_lock_icon);
    }

    @Override
    public int getPinPadPaddingTop() {
        return 50;
    }

    @Override
    public int getPinPinsPaddingTop() {
        // Of these three compat themes, only this one overrides the pins padding; the other two
        // keep what PWTheme returns.
        return 35;
    }

    @Override
    public int getPinIconPaddingTop() {
        return 15;
    }

    @Override
    public int getPatternIconPaddingTop() {
        return 10;
    }
}
