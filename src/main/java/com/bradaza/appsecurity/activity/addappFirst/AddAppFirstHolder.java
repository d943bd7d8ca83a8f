/*
 * Holds the views of one row in a checkable app list: an icon, a name, a checkbox, an optional
 * header and bottom padding. A click anywhere on the row flips the checkbox. Each checkbox change
 * posts an AddAppFirstClickEvent with the package name and the new state on the default EventBus.
 * bind must run before the row shows data, because it attaches the listener that posts those
 * events. The getters report what the last bind set.
 */
package com.bradaza.appsecurity.activity.addappFirst;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import de.greenrobot.event.EventBus;

public class AddAppFirstHolder extends RecyclerView.ViewHolder {
    private CheckBox mCheck;
    private ImageView mImage;
    private TextView mName;
    private View content;
    private View lastItemPadding;
    private View header;

    private int backgroundColor;

    public AddAppFirstHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.content);
        mImage = (ImageView) itemView.findViewById(R.id.image_view);
        mCheck = (CheckBox) itemView.findViewById(R.id.check);
        itemView.setClickable(true);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the checkbox fires its change listener, so a click on the row posts the
                // same event as a tap on the box.
                mCheck.setChecked(!mCheck.isChecked());
            }
        });
        mName = (TextView) itemView.findViewById(R.id.name);
        lastItemPadding = itemView.findViewById(R.id.lastItemPadding);
        header = itemView.findViewById(R.id.header);
    }

    public void bind(final PackageItem packageItem,
                     boolean checked,
                     boolean lastItem,
                     boolean showRecomendedHeader,
                     int backgroundColor) {
        MainApplication.getLoader().load(PackageManagerHelper.iconUri(packageItem))
                .into(mImage);
        mName.setText(packageItem.getName());
        // The old listener still holds the previous package, so it is cleared first; otherwise
        // restoring the state of a recycled row would post an event for the wrong app.
        mCheck.setOnCheckedChangeListener(null);
        mCheck.setChecked(checked);
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventBus.getDefault().post(new AddAppFirstClickEvent(packageItem.getPackageName(), isChecked));
            }
        });
        lastItemPadding.setVisibility(lastItem ? View.VISIBLE : View.GONE);
        // Kept so getBackgroundColor can return the color without reading it back from the view.
        this.backgroundColor = backgroundColor;
        itemView.setBackgroundColor(this.backgroundColor);
        header.setVisibility(!showRecomendedHeader ? View.GONE : View.VISIBLE);
    }

    public int getContentPaddingLeft() {
        return content.getPaddingLeft();
    }

    /**
     * Reads the header's visibility, so the result reflects the showRecomendedHeader flag passed
     * to the last bind.
     */
    public boolean isRecommendedHeader() {
        return this.header.getVisibility() == View.VISIBLE;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
