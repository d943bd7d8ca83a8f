/*
 * Lists installed apps for selection and shows a check mark on selected rows.
 * createFilteredAppList takes the packages from PackageManagerHelper, drops repeats and apps
 * AppsManager already protects, then keeps either only the apps named in the featured_apps array
 * or only the others, depending on the featured flag. Selection lives in a SparseBooleanArray
 * keyed by row position; onItemClick toggles it and setAppsSelectedList seeds it.
 */
package com.bradaza.appsecurity.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppsInstalledAdapter extends BaseAdapter {

    private static final Logger logger = LoggerFactory.getLogger(AppsInstalledAdapter.class);
    private LayoutInflater themedLayoutInflater;
    private List<PackageItem> mPackages;
    private List<PackageItem> filteredAppsList;
    private Context context;
    /**
     * Keyed by position in filteredAppsList, so it only has meaning for the current list and is
     * recreated each time the list is rebuilt.
     */
    private SparseBooleanArray selection;
    private boolean featured = false;

    public AppsInstalledAdapter(Context context, boolean featured, LayoutInflater themedLayoutInflater) {
        this.context = context;
        this.featured = featured;
        this.themedLayoutInflater = themedLayoutInflater;

        createFilteredAppList();

    }

    public void createFilteredAppList() {
        // Resetting here clears marks that would otherwise point at rows of the old list.
        selection = new SparseBooleanArray();

        mPackages = PackageManagerHelper.with(context).getPackages();

        List<String> appsRecommended = Arrays.asList(context.getResources().getStringArray(R.array.featured_apps));
        Set<String> appsProtected = AppsManager.with(context).getAppsProtected();

        List<PackageItem> processedList = new ArrayList<PackageItem>();
        //list contains a list of installed applications excluding dublicates
        // also we don`t want to show apps that was already added to PW
        filteredAppsList = new ArrayList<PackageItem>();
        for (PackageItem app : mPackages) {
            // contains scans processedList using PackageItem's equals, so the first occurrence of
            // a repeated item is the one kept.
            if (!processedList.contains(app)) {
                processedList.add(app);
                if (!appsProtected.contains(app.getPackageName())) {
                    // Example: an unprotected app listed in featured_apps appears only when
                    // featured is true; any other unprotected app appears only when it is false.
                    if (!featured && !appsRecommended.contains(app.getPackageName())) {
                        filteredAppsList.add(app);
                    } else if (featured && appsRecommended.contains(app.getPackageName())) {
                        filteredAppsList.add(app);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return filteredAppsList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredAppsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids do not stay stable when the list is rebuilt.
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = themedLayoutInflater.inflate(R.layout.view_apps_installed_item, null);

            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.image_view);
            holder.check = (ImageView) view.findViewById(R.id.image_check);
            holder.name = (TextView) view.findViewById(R.id.name);

            holder.position = index;
            view.setTag(holder);
        }

        // Runs for both fresh and recycled rows, so icon, name and check state are bound again on
        // every call.
        ViewHolder holder = (ViewHolder) view.getTag();
        PackageItem appInfo = (PackageItem) getItem(index);
        MainApplication.getLoader().load(PackageManagerHelper.iconUri(appInfo)).into(holder.icon);
        holder.name.setText(appInfo.getName());

        // SparseBooleanArray.get returns false for positions never put, so rows never selected
        // hide the check.
        if (selection.get(index)) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        return view;
    }

    public void onItemClick(int position) {
        // Toggles the row, and notifyDataSetChanged redraws it with the new check state.
        selection.put(position, !selection.get(position));

        notifyDataSetChanged();
    }

    public void setAppsSelectedList(List<String> appsSelectedList) {
        // Only adds marks for apps whose package name is in the list; marks already set are kept.
        for (int i = 0; i < getCount(); i++) {
            PackageItem app = (PackageItem) getItem(i);
            if (appsSelectedList.contains(app.getPackageName())) {
                selection.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView icon;
        ImageView check;
        TextView name;
        int position;
    }
}
