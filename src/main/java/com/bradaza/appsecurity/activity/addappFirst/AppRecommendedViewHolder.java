package com.bradaza.appsecurity.activity.addappFirst;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import de.greenrobot.event.EventBus;

/**
 * Row for a recommended app. Tapping the row flips the checkbox, and every checked change the
 * user makes creates an AddAppFirstClickEvent; bind sets the box without one.
 */
class AppRecommendedViewHolder extends RecyclerView.ViewHolder {

    protected View header;
    protected View content;
    private ImageView imageView;
    private TextView nameView;
    private CheckBox checkView;
    private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The package name is read from the tag, so the tag must be set before any checked
            // change.
            EventBus.getDefault().post(new AddAppFirstClickEvent(buttonView.getTag().toString(), isChecked));
        }
    };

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
        checkView.setOnCheckedChangeListener(checkListener);
    }

    void bind(AppItem app, boolean selected) {
        header.setVisibility(app.isRecommendedGroup() ? View.VISIBLE : View.GONE);
        checkView.setTag(app.getPackageName());
        // The listener is detached while bind sets the box: an event here would make the
        // activity refresh the list while the list is laying out its rows.
        checkView.setOnCheckedChangeListener(null);
        checkView.setChecked(selected);
        checkView.setOnCheckedChangeListener(checkListener);
        MainApplication.getLoader().load(PackageManagerHelper.iconUri(app.getPackageName())).into(imageView);
        nameView.setText(app.getName());
    }
}
