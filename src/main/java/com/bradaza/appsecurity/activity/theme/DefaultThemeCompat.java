/*
 * Built-in theme with a tinted backspace in the app's blue and a composed preview: the no-cover
 * background and foreground drawables with the launcher icon stacked on top.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.themes.DefaultTheme;

class DefaultThemeCompat extends DefaultTheme {

    DefaultThemeCompat(Context pContext) {
        super(pContext);
    }

    @Override
    public Drawable getPreview() {

        Drawable bg = ContextCompat.getDrawable(mContext, R.drawable.pw_img_cover_no_cover_bg);
        Drawable fg = ContextCompat.getDrawable(mContext, R.drawable.pw_img_cover_no_cover_fg);
        Drawable appLogo = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher);

        // Layer order matters: index 2, the launcher icon, is drawn last and is the only layer
        // given insets below.
        LayerDrawable result = new LayerDrawable(new Drawable[]{bg, fg, appLogo});

        // Equal left and right insets centre the icon; e.g. a 300px-wide background and a 100px
        // icon give 150 - 50 = 100px on each side. The bottom inset is whatever is left below the
        // top margin and the icon, so the icon keeps its intrinsic height.
        int leftRight = bg.getIntrinsicWidth() / 2 - appLogo.getIntrinsicWidth() / 2;
        int top = mResources.getDimensionPixelOffset(R.dimen.cover_preview_app_icon_margin);
        int bottom = bg.getIntrinsicHeight() - top - appLogo.getIntrinsicHeight();
        result.setLayerInset(2, leftRight, top, leftRight, bottom);

        return result;
    }

    @Override
    public boolean isTintableBackspace() {
        return true;
    }

    @Override
    public int getBackspaceTintColor(int defaultColor) {
        // The passed defaultColor is ignored; the backspace always uses the app's blue.
        return ContextCompat.getColor(mContext, R.color.blue);
    }
}
