/*
 * Builds the first-run app list in the background from two string arrays, recommended apps and
 * apps with privacy risks, keeping only installed apps that are not yet protected. Risk apps come
 * first, capped at APP_PRIVACY_RISKS_MAX_COUNT, and the rest follow as recommended. The first item
 * of each group carries the group's size and header flag. The delivered list is cached, so a
 * restart hands it back without loading again.
 */
package com.bradaza.appsecurity.activity.addappFirst;

import android.content.Context;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AddAppFirstLoader extends android.support.v4.content.AsyncTaskLoader<List<AppItem>> {


    AddAppFirstLoader(Context context) {
        super(context);
    }

    private List<AppItem> data;

    @Override
    public void deliverResult(List<AppItem> data) {
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    public List<AppItem> loadInBackground() {
        List<String> appsRecommended = Arrays.asList(getContext().getResources().getStringArray(R.array.featured_apps));
        // Copied into an ArrayList because Arrays.asList gives a fixed-size list, and the iterator
        // below removes from it.
        List<String> appsWithPrivacyRisks = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.selected_apps)));
        final Set<String> appsProtected = AppsManager.with(getContext()).getAppsProtected();
        List<PackageItem> installedPackages = PackageManagerHelper.with(getContext()).getPackages();
        Map<String, PackageItem> installed = new HashMap<>();
        // Only installed packages that appear in the recommended array are kept, keyed by package
        // name.
        for (PackageItem item : installedPackages) {
            if (appsRecommended.contains(item.getPackageName())) {
                installed.put(item.getPackageName(), item);
            }
        }

        // Drops risk entries that are not also recommended, since only recommended packages were
        // put in the installed map.
        Iterator<String> iterator = appsWithPrivacyRisks.iterator();
        while (iterator.hasNext()) {
            String app = iterator.next();
            if (!appsRecommended.contains(app)) {
                iterator.remove();
            }
        }

        List<AppItem> itemsRisks = new ArrayList<>();
        List<AppItem> itemsRecommended = new ArrayList<>();
        for (String app : appsWithPrivacyRisks) {
            if (installed.containsKey(app) && !appsProtected.contains(app)) {
                AppItem item = new AppItem(installed.get(app));
                // Past the cap, risk apps become recommended and land ahead of the plain
                // recommended ones: with 12 eligible risk apps, 10 form the risk group and 2 open
                // the recommended group.
                if (itemsRisks.size() < APP_PRIVACY_RISKS_MAX_COUNT) {
                    item.setPrivacyRisks(true);
                    itemsRisks.add(item);
                } else {
                    item.setPrivacyRisks(false);
                    itemsRecommended.add(item);
                }
            }
        }

        if (!itemsRisks.isEmpty()) {
            AppItem first = itemsRisks.get(0);
            first.setGroupItemCount(itemsRisks.size());
            first.setPrivacyRisksGroup(true);
            first.setRecommendedGroup(false);
        }

        for (String app : appsRecommended) {
            // Apps in the filtered risk list are skipped here, because the loop above already
            // handled them.
            if (installed.containsKey(app) && !appsWithPrivacyRisks.contains(app) && !appsProtected.contains(app)) {
                AppItem item = new AppItem(installed.get(app));
                item.setPrivacyRisks(false);
                itemsRecommended.add(item);
            }
        }

        if (!itemsRecommended.isEmpty()) {
            AppItem first = itemsRecommended.get(0);
            first.setGroupItemCount(itemsRecommended.size());
            first.setRecommendedGroup(true);
            first.setPrivacyRisksGroup(false);
        }

        List<AppItem> items = new ArrayList<>();
        items.addAll(itemsRisks);
        items.addAll(itemsRecommended);
        return items;
    }

    @Override
    protected void onStartLoading() {
        if (data == null) {
            forceLoad();
        } else {
            deliverResult(data);
        }
    }

    private static final int APP_PRIVACY_RISKS_MAX_COUNT = 10;
}
