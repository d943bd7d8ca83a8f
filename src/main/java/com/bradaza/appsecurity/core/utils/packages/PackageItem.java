/*
 * Holds one launchable app's resolved activity, display name and package name, plus a privacy-risk
 * flag. Two items are equal when their package names are equal, so list lookups treat them as one
 * app.
 */
package com.bradaza.appsecurity.core.utils.packages;

import android.content.pm.ResolveInfo;

public class PackageItem {
    private ResolveInfo mResolveInfo;
    private String mName;
    private String mPackageName;
    private boolean withPrivacyRisks;

    public ResolveInfo getResolveInfo() {
        return mResolveInfo;
    }

    public void setResolveInfo(ResolveInfo pResolveInfo) {
        mResolveInfo = pResolveInfo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String pName) {
        mName = pName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String pPackageName) {
        mPackageName = pPackageName;
    }

    public boolean isWithPrivacyRisks() {
        return withPrivacyRisks;
    }

    public void setWithPrivacyRisks(boolean withPrivacyRisks) {
        this.withPrivacyRisks = withPrivacyRisks;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PackageItem) {
            // Only package names are compared, so items with different activities or labels for
            // the same package are equal; PackageManagerHelper's load uses this to keep one item
            // per package.
            return ((PackageItem) o).getPackageName().equals(this.getPackageName());
        }
        return super.equals(o);
    }
}
