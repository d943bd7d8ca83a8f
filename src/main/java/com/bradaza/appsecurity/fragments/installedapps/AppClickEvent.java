/*
 * Carries the clicked PackageItem from a grid cell's click listener, through EventBus, to the
 * fragment that handles app clicks.
 */
package com.bradaza.appsecurity.fragments.installedapps;

import com.bradaza.appsecurity.core.utils.packages.PackageItem;

public class AppClickEvent {
    private PackageItem mPackageItem;

    public AppClickEvent(PackageItem pPackageItem) {
        mPackageItem = pPackageItem;
    }

    public PackageItem getPackageItem() {
        return mPackageItem;
    }
}
