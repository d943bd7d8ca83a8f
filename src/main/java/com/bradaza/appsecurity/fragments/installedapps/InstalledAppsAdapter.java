/*
 * Supplies one grid cell per PackageItem, in the order of the list it was given, and asks the
 * shared AppsSelector whether each cell shows a check mark. setSelector must be called before any
 * cell is bound or getFirstInstalledApp runs, since both read the selector without a null check.
 */
package com.bradaza.appsecurity.fragments.installedapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;

import java.util.List;

public class InstalledAppsAdapter extends RecyclerView.Adapter<InstalledAppsHolder> {

    private LayoutInflater mLayoutInflater;

    private final List<PackageItem> mItems;
    private Context mContext;
    private AppsSelector mSelector;

    public InstalledAppsAdapter(Context pContext, List<PackageItem> pPackageItemList) {
        super();
        mContext = pContext;

        mLayoutInflater = LayoutInflater.from(mContext);

        // Kept by reference, not copied. The fragment fills the list completely before it creates
        // the adapter.
        mItems = pPackageItemList;
    }

    @Override
    public InstalledAppsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View content = mLayoutInflater.inflate(R.layout.view_apps_installed_item, parent, false);
        return new InstalledAppsHolder(content);
    }

    @Override
    public void onBindViewHolder(InstalledAppsHolder holder, int position) {
        final PackageItem lPackageItem = mItems.get(position);
        holder.bind(lPackageItem, mSelector.isSelected(lPackageItem.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setSelector(AppsSelector pSelector) {
        mSelector = pSelector;
    }

    /**
     * Scans in list order, so recommended apps are checked first, and returns null when nothing is
     * selected.
     */
    public String getFirstInstalledApp() {
        for (PackageItem item : mItems) {
            if (mSelector.isSelected(item.getPackageName())) {
                return item.getPackageName();
            }
        }
        return null;
    }
}
