/*
 * Holds one gift's raw fields, which are read only through getters. wrap copies them into the
 * GiftItemWrapper that the adapter and view holder work with.
 */
package com.bradaza.appsecurity.activity.giftbox;

import android.text.TextUtils;

import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;

public class GiftItem {
    private String actionTitle;
    private String actionLink;
    private String icon;
    private String image;
    private String subtitle;
    private String title;
    private String category;
    public String packageName;

    /**
     * Returns the actionTitle field despite the different getter name.
     */
    public String getCallActionTitle() {
        return actionTitle;
    }

    public String getActionLink() {
        return actionLink;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Reads the fields directly, so it copies every field the getters expose.
     */
    public static GiftItemWrapper wrap(GiftItem pGiftItem) {
        GiftItemWrapper lGiftItemWrapper = new GiftItemWrapper();
        lGiftItemWrapper.setActionLink(pGiftItem.actionLink);
        // A null or empty actionLink is replaced by the Play Store details link for packageName.
        // For example, package com.example.app gives "...details?id=com.example.app".
        if (TextUtils.isEmpty(pGiftItem.actionLink)) {
            lGiftItemWrapper.setActionLink("http://play.google.com/store/apps/details?id=" + pGiftItem.packageName);
        }
        lGiftItemWrapper.setActionTitle(pGiftItem.actionTitle);
        lGiftItemWrapper.setIcon(pGiftItem.icon);
        lGiftItemWrapper.setImage(pGiftItem.image);
        lGiftItemWrapper.setPackageName(pGiftItem.packageName);
        lGiftItemWrapper.setTitle(pGiftItem.title);
        lGiftItemWrapper.setCategory(pGiftItem.category);
        lGiftItemWrapper.setSubTitle(pGiftItem.subtitle);
        return lGiftItemWrapper;
    }
}
