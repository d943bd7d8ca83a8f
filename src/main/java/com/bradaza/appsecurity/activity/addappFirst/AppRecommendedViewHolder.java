package com.bradaza.appsecurity.activity.addappFirst;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.c_2;

import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

/**
 * Row for a recommended app. Tapping the row flips the checkbox, and every checked change,
 * including those made by bind, creates an AddAppFirstClickEvent.
 */
class AppRecommendedViewHolder extends RecyclerView.ViewHolder {

    protected View header;
    protected View content;
    private ImageView imageView;
    private TextView nameView;
    private CheckBox checkView;

    AppRecommendedViewHolder(View itemView) {
        super(itemView);
        header = itemView.findViewById(R.id.header);
        content = itemView.findViewById(R.id.content);
        // The listener runs only after the constructor has finished, so checkView is assigned by
        // then.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkView.setChecked(!checkView.isChecked());
            }
        });
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        nameView = (TextView) itemView.findViewById(R.id.name);
        checkView = (CheckBox) itemView.findViewById(R.id.check);
        checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The package name is read from the tag, so the tag must be set before any checked
                // change.
                c_2.a().d(new AddAppFirstClickEvent(buttonView.getTag().toString(), isChecked));
            }
        });
    }

    void bind(AppItem app, boolean selected) {
        header.setVisibility(app.isRecommendedGroup() ? View.VISIBLE : View.GONE);
        // Must come before setChecked, because the listener reads this tag. Otherwise a recycled
        // row would report its previous package.
        checkView.setTag(app.getPackageName());
        checkView.setChecked(selected);
        MainApplication.getLoader().a(PackageManagerHelper.iconUri(app.getPackageName())).a(imageView);
        nameView.setText(app.getName());
    }
}
