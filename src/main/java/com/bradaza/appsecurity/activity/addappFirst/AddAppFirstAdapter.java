/*
 * Feeds the loader's AppItem list to a RecyclerView, using a risk row layout for apps flagged as
 * privacy risks and a recommended row layout for the rest. Checked state is not stored here: each
 * bind asks the shared selector, so setSelector must be called before the first bind.
 */
package com.bradaza.appsecurity.activity.addappFirst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;

import java.util.ArrayList;
import java.util.List;

class AddAppFirstAdapter extends RecyclerView.Adapter<AppRecommendedViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<AppItem> apps = new ArrayList<>();

    private static final int WITH_PRIVACY_RISKS = 0;
    private static final int RECOMMENDED = 1;

    private AddAppFirstSelector mSelector;

    AddAppFirstAdapter(Context pContext){
        mLayoutInflater = LayoutInflater.from(pContext);
    }

    /**
     * Risk rows use AppRisksViewHolder, a subclass, so the adapter can stay typed to
     * AppRecommendedViewHolder.
     */
    @Override
    public AppRecommendedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == WITH_PRIVACY_RISKS ?
                new AppRisksViewHolder(mLayoutInflater.inflate(R.layout.view_app_risks_first, parent, false)) :
                new AppRecommendedViewHolder(mLayoutInflater.inflate(R.layout.view_app_recommended_first, parent, false));
    }

    @Override
    public void onBindViewHolder(AppRecommendedViewHolder holder, int position) {
        AppItem app = apps.get(position);
        holder.bind(app, mSelector.isSelected(app.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        AppItem app = apps.get(position);
        return app.isPrivacyRisks() ? WITH_PRIVACY_RISKS : RECOMMENDED;
    }


    /**
     * Returns the package of the first selected item in list order, or null when nothing is
     * selected or the list is empty.
     */
    String getFirstSelectedApp() {
        String packageName = null;
        for (AppItem item : apps) {
            if (mSelector.isSelected(item.getPackageName())) {
                packageName = item.getPackageName();
                break;
            }
        }
        return packageName;
    }

    public void setSelector(AddAppFirstSelector pSelector) {
        mSelector = pSelector;
    }

    public void setData(List<AppItem> items) {
        // Comparing the lists skips the full refresh when the same list is delivered again, as the
        // loader does on restart; the given list is kept itself, not copied.
        if (!apps.equals(items)) {
            apps = items;
            notifyDataSetChanged();
        }
    }
}
