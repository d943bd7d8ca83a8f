/*
 * Implements PWTheme's visual settings with fixed choices from this app's own resources: a white
 * authentication background, dark blue numbers, red status text, and preview and selection
 * drawables. It turns down every override flag, supplies no overflow icon and reports that it
 * supports spacing.
 */
package com.bradaza.appsecurity.core.themes;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.core.R;

public class DefaultTheme extends PWTheme {


    @Override
    public String getName() {
        return mResources.getString(R.string.default_theme_name);
    }

    @Override
    public String getDescription() {
        return mResources.getString(R.string.default_theme_description);
    }

    @Override
    public Drawable getAuthBg() {
        // A new ColorDrawable is built on each call, so separate callers do not share one
        // drawable's state.
        return new ColorDrawable(mResources.getColor(R.color.white));
    }

    @Override
    public Drawable getNumberBG() {
        return ContextCompat.getDrawable(mContext, R.drawable.pin_pad_holder_default_theme);
    }

    @Override
    public int getNumbersColor() {
        return mResources.getColor(R.color.dark_blue);
    }

    @Override
    public Drawable getSelectImage() {
        return mResources.getDrawable(R.drawable.ic_theme_icon);
    }

    @Override
    public Drawable getIconOverflow() {
        // No overflow icon is supplied; callers get null.
        return null;
    }

    @Override
    public boolean isOverrideConnector() {
        return false;
    }

    @Override
    public boolean isOverrideMenuIcons() {
        return false;
    }

    @Override
    public boolean overrideStatusColor() {
        return false;
    }

    @Override
    public int getTextStatusColor() {
        return mResources.getColor(R.color.red);
    }

    @Override
    public boolean supportsSpacing() {
        return true;
    }

    @Override
    public String getPackageName() {
        // The theme's resources belong to the host app, so the app's own package name is reported.
        return mContext.getPackageName();
    }

    @Override
    public Drawable getPatternActiveOverlay() {
        return mResources.getDrawable(R.drawable.pattern_active_overlay);
    }

    public DefaultTheme(Context pContext) {
        // Uses the context's own Resources, so every lookup above resolves against this app's
        // resource IDs; the two remaining arguments are null.
        super(pContext, pContext.getResources(), null, null);
    }


    @Override
    public Drawable getPreview() {
        return mResources.getDrawable(R.drawable.default_theme);
    }
}
