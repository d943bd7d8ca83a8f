/*
 * Holds the views of one list item that shows a gift entry (title, subtitle, image and ad unit)
 * and shows or hides the whole item depending on whether its image currently has a drawable. bind
 * resets the image and hands the holder to the item to fill. The image's drawable-changed callback
 * then reports this holder's position and visibility to an optional listener.
 */
package com.bradaza.appsecurity.core.lock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.appsecurity.core.R;
import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;
import com.bradaza.appsecurity.core.view.AdsImageView;

public class ViewHolder implements AdsImageView.OnDrawableChangedListener {
    protected final TextView mNativeAdBody;
    protected final TextView mNativeAdTitle;

    protected LinearLayout nativeAdContainer;

    public View getItemView() {
        return mItemView;
    }

    public LinearLayout getNativeAdContainer() {
        return nativeAdContainer;
    }

    public void setNativeAdContainer(LinearLayout nativeAdContainer) {
        this.nativeAdContainer = nativeAdContainer;
    }

    public ImageView getNativeAdImage() {
        return mNativeAdImage;
    }

    public TextView getNativeAdTitle() {
        return mNativeAdTitle;
    }

    public TextView getNativeAdBody() {
        return mNativeAdBody;
    }

    public View getAdUnit() {
        return mAdUnit;
    }

    protected final View mItemView;

    protected final View mAdUnit;
    protected final AdsImageView mNativeAdImage;
    private OnItemVisibilityChangedListener listener;

    protected final int position;

    /**
     * The layout must contain views with ids ad_unit, title, sub_title and image, and image must
     * be an AdsImageView. Otherwise the cast throws, or setDrawableChangedListener is called on
     * null.
     */
    public ViewHolder(int position, View itemView, OnItemVisibilityChangedListener listener) {
        this.mItemView = itemView;
        mAdUnit = itemView.findViewById(R.id.ad_unit);
        mNativeAdTitle = (TextView) itemView.findViewById(R.id.title);
        mNativeAdBody = (TextView) itemView.findViewById(R.id.sub_title);
        mNativeAdImage = (AdsImageView) itemView.findViewById(R.id.image);
        mNativeAdImage.setDrawableChangedListener(this);
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void drawableChanged(Drawable drawable) {
        // A null drawable makes the item INVISIBLE rather than GONE, so the item keeps its space
        // in the layout.
        if (drawable == null) {
            mItemView.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onItemVisibilityChanged(position, false);
            }
        } else {
            mItemView.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onItemVisibilityChanged(position, true);
            }
        }
    }

    public interface OnItemVisibilityChangedListener {
        void onItemVisibilityChanged(int position, boolean isVisible);
    }

    public void bind(Context context, GiftItemWrapper item) {
        mAdUnit.setVisibility(View.VISIBLE);
        // The image is reset before item.bind, so a drawable from an earlier bind is not left in
        // place if the item sets none.
        mNativeAdImage.setImageDrawable(null);
        item.bind(context, this);
    }
}
