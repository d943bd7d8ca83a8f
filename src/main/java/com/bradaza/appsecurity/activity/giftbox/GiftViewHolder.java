/*
 * Holds one gift row's views, looked up once in the constructor, and bind fills them from a
 * GiftItemWrapper. isInstalled decides the button's label and its click action. For an installed
 * item the click posts an ApplyThemeEvent with the package name, which GiftBoxActivity handles
 * while resumed. Otherwise it opens the package through MainHelper.openInPlayMarket. Icon and
 * image are loaded through the shared Picasso instance from MainApplication.
 */
package com.bradaza.appsecurity.activity.giftbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.squareup.picasso.Picasso;
import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.MainHelper;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.giftbox.ApplyThemeEvent;
import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;

public class GiftViewHolder extends RecyclerView.ViewHolder {

    private final ImageView mNativeAdIcon;
    private final TextView mNativeAdTitle;
    private final TextView mNativeAdBody;
    private final ImageView mNativeAdImage;
    private final TextView mNativeAdCallToAction;
    private final TextView category;

    public GiftViewHolder(View itemView) {
        super(itemView);

        mNativeAdIcon = (ImageView) itemView.findViewById(R.id.icon);
        mNativeAdTitle = (TextView) itemView.findViewById(R.id.title);
        mNativeAdBody = (TextView) itemView.findViewById(R.id.sub_title);
        mNativeAdImage = (ImageView) itemView.findViewById(R.id.image);
        mNativeAdCallToAction = (TextView) itemView.findViewById(R.id.action_button);
        category = (TextView) itemView.findViewById(R.id.category);
    }

    public void bind(final Context pContext, final GiftItemWrapper pGiftItem) {

        // The label reflects install state at bind time, while the click handler checks
        // isInstalled again when tapped.
        if (pGiftItem.isInstalled()) {
            mNativeAdCallToAction.setText(R.string.use_it_now);
        } else {
            mNativeAdCallToAction.setText(R.string.get_it_now);
        }

        mNativeAdTitle.setText(pGiftItem.getTitle());
        mNativeAdBody.setText(pGiftItem.getSubTitle());
        category.setText(pGiftItem.getCategory());
        // Hides the category view for a null or empty category, so no blank label takes up space.
        category.setVisibility(TextUtils.isEmpty(pGiftItem.getCategory()) ? View.GONE : View.VISIBLE);
        Picasso picasso = MainApplication.getLoader();
        picasso.load(pGiftItem.getIcon()).into(mNativeAdIcon);
        picasso.load(pGiftItem.getImage()).into(mNativeAdImage);

        // Holders are reused across positions, so each bind sets a new listener that captures this
        // item and replaces the previous one.
        mNativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pGiftItem.isInstalled()) {
                    EventBus.getDefault().post(new ApplyThemeEvent(pGiftItem.getPackageName()));
                } else {
                    MainHelper.create(pContext).openInPlayMarket(pGiftItem.getPackageName());
                }
            }
        });
    }
}
