/*
 * Supplies the gift box entry of the lock screen menu through the IAuthMenu methods. getMenuView
 * inflates the item into the given parent, shows an unread badge when the loader reports new ads,
 * and tags the parent with the id that updateMenuItemVisibility later looks up. updateIcons only
 * takes effect after getMenuView has stored the icon view.
 */
package com.bradaza.appsecurity.core.giftbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradaza.appsecurity.core.R;
import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.utils.IAuthMenu;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.view.cover.ICoverView;

public class GiftBoxMenuItem implements IAuthMenu {
    /**
     * Key passed to the theme to request its replacement gift box icon.
     */
    public static final String MENU_GIFTBOX = "menu_giftbox";
    private final Context mContext;
    private GiftsLoader giftsLoader;
    private final View.OnClickListener mOnClickListener;
    private ImageView mMenuIcon;

    public GiftBoxMenuItem(Context pContext, GiftsLoader pGiftsLoader, View.OnClickListener pOnClickListener) {
        mContext = pContext;
        giftsLoader = pGiftsLoader;
        mOnClickListener = pOnClickListener;
    }

    @Override
    public View getMenuView(ViewGroup parent) {
        // Inflating attaches the layout to parent, so the icon and badge are looked up in parent
        // and parent itself is returned.
        View.inflate(mContext, R.layout.lock_menu_gift_box, parent);
        mMenuIcon = (ImageView) parent.findViewById(R.id.menu_icon);
        View unread = parent.findViewById(R.id.unread_badge);
        unread.setVisibility(giftsLoader.getNewAdsCount() > 0 ? View.VISIBLE : View.GONE);
        // This id is what updateMenuItemVisibility finds; findViewById also matches the view it is
        // called on.
        parent.setId(R.id.auth_menu_giftbox);
        return parent;
    }

    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams != null) {
            // Sizes come from dimension resources in pixels; a null params object is left alone.
            layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.lock_menu_gift_box_width);
            layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.lock_menu_gift_box_height);
        }
    }

    @Override
    public void updateMenuItemVisibility(ViewGroup menuHolder, BaseSecretService.LockMenuConfig config) {
        if (config != null) {
            final View menuItem = menuHolder.findViewById(R.id.auth_menu_giftbox);
            if (menuItem != null) {
                menuItem.setVisibility(config.isGiftBox() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public View.OnClickListener getMenuClick() {
        return mOnClickListener;
    }

    public void updateIcons(ICoverView pCoverView) {
        Drawable menuIcon;
        if (pCoverView != null) {
            if (pCoverView.isMenuWhite()) {
                menuIcon = mContext.getResources().getDrawable(R.drawable.pw_gift_white_24_x_24);
            } else {
                menuIcon = mContext.getResources().getDrawable(R.drawable.pw_lock_gift_24_x_24);
            }
        } else {
            menuIcon = mContext.getResources().getDrawable(R.drawable.pw_lock_gift_24_x_24);
            final PWTheme pwTheme = SettingsManager.with(mContext).getCurrentTheme();
            // Without a cover view the default icon stays unless the theme overrides menu icons
            // and supplies one for MENU_GIFTBOX.
            if (pwTheme.isOverrideMenuIcons()) {
                Drawable moreDrawable = pwTheme.getMenuIcon(MENU_GIFTBOX);
                if (moreDrawable != null) {
                    int tint = pwTheme.getMenuIconTintColor();
                    // A tint of 0 means no tint; otherwise the drawable is wrapped so
                    // DrawableCompat can tint it on older platforms.
                    if (tint != 0) {
                        moreDrawable = DrawableCompat.wrap(moreDrawable);
                        DrawableCompat.setTint(moreDrawable, tint);
                    }
                    menuIcon = moreDrawable;
                }
            }
        }
        if (mMenuIcon != null) {
            mMenuIcon.setImageDrawable(menuIcon);
        }
    }
}
