/*
 * A risk-list row that also shows its group's app count. bind must call the parent first, because
 * the parent sets the header from the recommended flag and this override then replaces that with
 * the risk-group flag.
 */
package com.bradaza.appsecurity.activity.addappFirst;

import android.view.View;
import android.widget.TextView;

import com.bradaza.appsecurity.R;

class AppRisksViewHolder extends AppRecommendedViewHolder {

    private TextView count;

    AppRisksViewHolder(View itemView) {
        super(itemView);
        count = (TextView) itemView.findViewById(R.id.recommendedAppsCount);
    }

    @Override
    void bind(AppItem app, boolean selected) {
        super.bind(app, selected);
        count.setText(String.valueOf(app.getGroupItemCount()));
        header.setVisibility(app.isPrivacyRisksGroup() ? View.VISIBLE : View.GONE);
    }
}
