/*
 * Keeps the gift box menu item in step with GiftsLoader. A badge shows when new ads exist, and the
 * item is visible only when there are ads and remote config enables the gift box. The item's
 * action view forwards clicks to the activity's onOptionsItemSelected. onMenuClick hides the badge
 * and reports the click to the loader.
 */
package com.bradaza.appsecurity.activity.giftbox;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.giftbox.GiftsLoader;
import com.bradaza.appsecurity.net.RemoteConfigLoader;

public class GiftBoxMenu {

    public static void updateMenuItem(final Activity pContext, final MenuItem pMenuItem) {
        if (pMenuItem != null) {
            int badgeCount = GiftsLoader.with(pContext).getNewAdsCount();
            updateBadge(pContext, pMenuItem, badgeCount);

            pMenuItem.setVisible(GiftsLoader.with(pContext).getAds().size() > 0 && RemoteConfigLoader.get(pContext).getRemoteConfig().isGiftboxMain());
        }
    }

    private static void updateBadge(final Activity pContext, final MenuItem pMenuItem, int pBadgeCount) {
        if (pMenuItem != null) {
            // The action view is cast to FrameLayout and must contain menu_badge. A custom action
            // view does not trigger menu selection by itself, so the click is forwarded here.
            FrameLayout lFrameLayout = (FrameLayout) pMenuItem.getActionView();
            lFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pContext.onOptionsItemSelected(pMenuItem);
                }
            });

            View badge = lFrameLayout.findViewById(R.id.menu_badge);
            // A count of 0 hides the badge, and any other count shows it.
            badge.setVisibility(pBadgeCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public static void onMenuClick(Activity pActivity, MenuItem pItem) {
        updateBadge(pActivity, pItem, 0);
        GiftsLoader.with(pActivity).handleClick();
    }
}
