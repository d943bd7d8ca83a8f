/*
 * Supplies fixed layout values to PWTheme. Pattern spacing and icon resizing are turned on, the
 * pin screen's icon, pad and status get constant top paddings, and the icon size comes from an app
 * dimension resource.
 */
package com.bradaza.appsecurity.activity.theme.compat;

import android.content.Context;
import android.content.res.Resources;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.themes.PWTheme;

public class ChristmasCompatTheme extends PWTheme {
    public ChristmasCompatTheme(Context context, Resources resources, String packageName, String prefixName,
                                int apiLevel) {
        // The last argument is not passed on; the context used below is inherited from PWTheme.
        super(context, resources, packageName, prefixName);
    }

    @Override
    public boolean supportsPatternSpacing() {
        return true;
    }

    @Override
    public boolean shouldChangeIconSize() {
        return true;
    }

    @Override
    public int getPinIconPaddingTop() {
        return 15;
    }

    @Override
    public int getPinPadPaddingTop() {
        return 45;
    }

    @Override
    public int getPinStatusPaddingTop() {
        return 27;
    }

    @Override
    public int getIconSize() {
        // getDimensionPixelSize turns the dimension into whole pixels for the current display
        // density.
        return context.getResources().getDimensionPixelSize(R.dimen.old_lock_icon);
    }
}
