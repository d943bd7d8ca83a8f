/*
 * Holds one grid cell that shows an app's icon, its name and a check mark, which is visible only
 * when the app is selected. Binding loads the icon through the application's shared loader. It
 * also sets a click listener that posts an AppClickEvent on EventBus instead of calling the
 * fragment directly.
 */
package com.bradaza.appsecurity.fragments.installedapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import de.greenrobot.event.EventBus;

public class InstalledAppsHolder extends  RecyclerView.ViewHolder {

    private ImageView mImage;
    private ImageView mCheck;
    private TextView mName;

    public InstalledAppsHolder(View itemView) {
        super(itemView);
        mImage = (ImageView) itemView.findViewById(R.id.image_view);
        mCheck = (ImageView) itemView.findViewById(R.id.image_check);
        mName = (TextView) itemView.findViewById(R.id.name);
    }

    public void bind(final PackageItem pPackageItem, boolean pSelected) {
        MainApplication.getLoader().load(PackageManagerHelper.iconUri(pPackageItem)).into(mImage);

        mName.setText(pPackageItem.getName());

        mCheck.setVisibility(pSelected ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, so a recycled cell always reports the app it
        // currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AppClickEvent(pPackageItem));
            }
        });
    }
}
