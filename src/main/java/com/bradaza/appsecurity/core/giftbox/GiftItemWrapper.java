/*
 * Carries the display data for one gift entry: either strings (title, subtitle, image, icon,
 * action title and link, package name, category) and an installed flag filled through setters, or
 * a native ad given to the second constructor. hasNativeAd tells the two forms apart; a wrapper
 * built from an ad leaves every string null.
 */
package com.bradaza.appsecurity.core.giftbox;

import android.content.Context;
import android.view.View;

import com.bradaza.appsecurity.core.lock.ViewHolder;
import com.facebook.ads.NativeAd;

/**
 * Wrapper for gift item properties
 */
public class GiftItemWrapper {
    private String mTitle;
    private String mSubTitle;
    private String mImage;
    private String mIcon;
    private String mActionTitle;
    private String mActionLink;
    private String mPackageName;
    /**
     * False until setInstalled is called; nothing here checks the device.
     */
    private boolean mInstalled;
    private String category;
    /**
     * Set only by the ad constructor; there is no setter.
     */
    private NativeAd mNativeAd;

    public GiftItemWrapper() {
    }

    /**
     * An item that shows a native ad in place of a gift.
     */
    public GiftItemWrapper(NativeAd pNativeAd) {
        mNativeAd = pNativeAd;
    }

    public boolean hasNativeAd() {
        // True only for wrappers made with a non-null ad; the string setters do not change it.
        return mNativeAd != null;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void bind(Context pContext, ViewHolder pViewHolder) {

    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    public void setSubTitle(String pSubTitle) {
        mSubTitle = pSubTitle;
    }

    public void setImage(String pImage) {
        mImage = pImage;
    }

    public void setIcon(String pIcon) {
        mIcon = pIcon;
    }

    public void setActionLink(String pActionLink) {
        mActionLink = pActionLink;
    }

    public void setActionTitle(String pActionTitle) {
        mActionTitle = pActionTitle;
    }

    public void setPackageName(String pPackageName) {
        mPackageName = pPackageName;
    }

    /**
     * Returns the value stored by setActionTitle.
     */
    public String getCallActionTitle() {
        return mActionTitle;
    }

    public String getActionLink() {
        return mActionLink;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getImage() {
        return mImage;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setInstalled(boolean pInstalled) {
        mInstalled = pInstalled;
    }

    public boolean isInstalled() {
        return mInstalled;
    }


    public void bind() {

    }

    /**
     * Bind the binder to the view
     *
     * @param pRoot - root ot the view
     */
    public void bind(View pRoot) {

    }

    /**
     * Returns this same instance; no copy is made.
     */
    public GiftItemWrapper withCopyAd() {
        return this;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
