/*
 * Drives the lock screen's overflow menu: the more button opens and closes a panel holding three
 * built-in items plus any IAuthMenu items added later, and a dismiss view closes it. Visibility
 * hangs on a LockMenuConfig: with no config, or one whose hasSomething is false, the whole menu
 * root is hidden and the built-in items are not refreshed. Item clicks go through select to the
 * MenuListener and then close the panel. The constructor ends with setAvailable(null), so the menu
 * stays hidden until a config is supplied.
 */
package com.bradaza.appsecurity.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bradaza.appsecurity.core.R;
import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.view.cover.ICoverView;

import java.util.LinkedList;
import java.util.List;

public class AuthUIMenu {

    public static final String MENU_MORE = "menu_more";

    public interface MenuListener {

        void onCoverMore();

        void onForgot();

        void onThemes();

        void updateMenuIcons(ICoverView pCoverView);
    }

    private final ViewGroup mMenuHolder;
    private BaseSecretService.LockMenuConfig mConfig;
    private final View mMenuRoot;
    private final View mMenuView;
    private final View mDismissView;
    private final ImageButton mBtnMore;
    private final Context mContext;

    private final View mMenuRootHolder;
    private final View mMenuItemAddMore;
    private final View mMenuItemForgot;
    private final View mMenuItemThemes;
    private final View mForgotPassword;

    private MenuListener mMenuListener;
    private List<IAuthMenu> mMenus;

    public void setMenuListener(MenuListener pMenuListener) {
        mMenuListener = pMenuListener;
    }

    /**
     * With a cover view the menu root is hidden; without one it is shown and the current theme may
     * replace the icon. This sets the root's visibility on its own terms, so between it and
     * setAvailable the later call decides. The listener is told last, after the button has its
     * icon.
     */
    public void updateMenuIcons(ICoverView pCoverView) {
        Drawable lMenuMoreIcon = null;
        if (pCoverView != null) {
            mMenuRoot.setVisibility(View.GONE);
            if (pCoverView.isMenuWhite()) {
                lMenuMoreIcon = mContext.getResources().getDrawable(R.drawable.more);
            } else {
                lMenuMoreIcon = mContext.getResources().getDrawable(R.drawable.more);
            }
        } else {
            mMenuRoot.setVisibility(View.VISIBLE);
            lMenuMoreIcon = mContext.getResources().getDrawable(R.drawable.more);
            PWTheme lPWTheme = SettingsManager.with(mContext).getCurrentTheme();
            if (lPWTheme.isOverrideMenuIcons()) {
                Drawable lMoreDrawable = lPWTheme.getMenuIcon(MENU_MORE);
                if (lMoreDrawable != null) {
                    int color = lPWTheme.getMenuIconTintColor();
                    // A tint color of 0 leaves the icon as drawn; DrawableCompat.wrap lets setTint
                    // work on platform versions without native tinting.
                    if (color != 0) {
                        lMoreDrawable = DrawableCompat.wrap(lMoreDrawable);
                        DrawableCompat.setTint(lMoreDrawable, color);
                    }
                    lMenuMoreIcon = lMoreDrawable;
                }
            }
        }
        mBtnMore.setImageDrawable(lMenuMoreIcon);
        if (mMenuListener != null) {
            mMenuListener.updateMenuIcons(pCoverView);
        }
    }

    public void showForgot() {
        mForgotPassword.setVisibility(View.VISIBLE);
    }

    public void setForgotClick(View.OnClickListener pOnClickListener) {
        mForgotPassword.setOnClickListener(pOnClickListener);
    }

    /**
     * Each item sits in a fresh LinearLayout wrapper that receives the click. If getMenuView
     * returns that wrapper, the item built itself inside it, so it is not added again and may
     * adjust the layout params; otherwise the returned view is placed inside. The right margin is
     * set after updateLayoutParams and overrides any the item set. The visibility update gets the
     * current mConfig, which is null until setAvailable receives a config.
     */
    public void addMenuItem(IAuthMenu pAuthMenu) {
        mMenus.add(pAuthMenu);
        LinearLayout lWrapper = new LinearLayout(mContext);
        View menuView = pAuthMenu.getMenuView(lWrapper);
        if (menuView != lWrapper) {
            lWrapper.addView(menuView);
        }
        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (menuView == lWrapper) {
            pAuthMenu.updateLayoutParams(lLayoutParams);
        }
        lLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.lock_menu_margin);
        lWrapper.setOnClickListener(pAuthMenu.getMenuClick());
        mMenuHolder.addView(lWrapper, lLayoutParams);

        pAuthMenu.updateMenuItemVisibility(mMenuHolder, mConfig);
    }

    /**
     * Searches only inside the menu holder; an id not found there is ignored.
     */
    public void setMenuItemVisibility(int id, boolean visibility) {
        if (mMenuHolder != null) {
            View menuItem = mMenuHolder.findViewById(id);
            if (menuItem != null) {
                menuItem.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * pMenuRoot must contain menu_root and lock_forgot_password, and menu_root the panel, holder,
     * dismiss, more-button and item views looked up below.
     */
    public AuthUIMenu(View pMenuRoot, Context pContext, ICoverView pCoverView) {
        mContext = pContext;
        mMenus = new LinkedList<>();

        mMenuRootHolder = pMenuRoot;
        mMenuRoot = mMenuRootHolder.findViewById(R.id.menu_root);
        mMenuView = mMenuRoot.findViewById(R.id.menu);
        mMenuHolder = (ViewGroup) mMenuRoot.findViewById(R.id.menu_holder);
        mDismissView = mMenuRoot.findViewById(R.id.dismiss_menu);
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                toggle(false);
            }
        });
        mBtnMore = (ImageButton) mMenuRoot.findViewById(R.id.btn_more);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                toggle();
            }
        });
        mMenuItemAddMore = mMenuRoot.findViewById(R.id.cover_menu_cover_more);
        mMenuItemAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0);
            }
        });
        mMenuItemForgot = mMenuRoot.findViewById(R.id.cover_menu_forgot);
        // This first visibility depends only on whether a secret question exists; toggle later
        // also consults the config.
        mMenuItemForgot.setVisibility(SettingsManager.with(pContext).hasSecretQuestion() ? View.VISIBLE : View.GONE);
        mMenuItemForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(1);
            }
        });
        mMenuItemThemes = mMenuRoot.findViewById(R.id.cover_menu_themes);
        mMenuItemThemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(2);
            }
        });

        mForgotPassword = mMenuRootHolder.findViewById(R.id.lock_forgot_password);
        // Starts hidden; only showForgot reveals it, and every toggle hides it again.
        mForgotPassword.setVisibility(View.GONE);

        updateMenuIcons(pCoverView);
        setAvailable(null);
        toggle(false);
    }

    /**
     * Positions 0, 1 and 2 map to cover more, forgot and themes. Without a listener a click does
     * nothing and the panel stays open.
     */
    private void select(int pPosition) {
        if (mMenuListener != null) {
            switch (pPosition) {
                case 0:
                    mMenuListener.onCoverMore();
                    break;
                case 1:
                    mMenuListener.onForgot();
                    break;
                case 2:
                    mMenuListener.onThemes();
                    break;
            }
            toggle(false);
        }
    }

    private void toggle() {
        toggle(!isShowing());
    }

    private boolean isShowing() {
        return mMenuView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the panel and dismiss view together; the built-in items are refreshed from
     * the config only when hasMenu is true, since mConfig may be null.
     */
    private void toggle(boolean pVisible) {
        mMenuView.setVisibility(pVisible ? View.VISIBLE : View.GONE);
        mDismissView.setVisibility(pVisible ? View.VISIBLE : View.GONE);
        mForgotPassword.setVisibility(View.GONE);

        if (hasMenu()) {
            handleForgotVisibility();
            mMenuItemAddMore.setVisibility(mConfig.isAddAppLock() ? View.VISIBLE : View.GONE);
            mMenuItemThemes.setVisibility(mConfig.isThemes() ? View.VISIBLE : View.GONE);
        }
    }

    private void handleForgotVisibility() {
        // show menu forgot item only when user has at least one secret question
        if (SettingsManager.with(mContext).hasSecretQuestion()) {
            mMenuItemForgot.setVisibility(mConfig.isForgot() ? View.VISIBLE : View.GONE);
        } else {
            mMenuItemForgot.setVisibility(View.GONE);
        }
    }

    /**
     * A null config hides the whole menu root; item visibility is not refreshed until the next
     * toggle.
     */
    public void setAvailable(BaseSecretService.LockMenuConfig pConfig) {
        mConfig = pConfig;
        mMenuRoot.setVisibility(hasMenu() ? View.VISIBLE : View.GONE);
    }

    private boolean hasMenu() {
        return mConfig != null && mConfig.hasSomething();
    }
}
