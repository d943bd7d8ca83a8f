/*
 * Describes one row of the first-run list: the package and label copied from a PackageItem, plus
 * display flags the loader sets. The group fields mark the first row of a group, where
 * groupItemCount holds the group size and a header is shown. On other rows they keep their
 * defaults of false and zero.
 */
package com.bradaza.appsecurity.activity.addappFirst;

import com.bradaza.appsecurity.core.utils.packages.PackageItem;

class AppItem {

    private int groupItemCount;
    private String packageName = "";
    private final String name;
    private boolean privacyRisks;
    private boolean privacyRisksGroup;
    private boolean recommendedGroup;

    AppItem(PackageItem packageItem) {
        this.packageName = packageItem.getPackageName();
        this.name = packageItem.getName();
    }

    public String getPackageName() {
        return packageName;
    }

    boolean isPrivacyRisks() {
        return privacyRisks;
    }

    public String getName() {
        return name;
    }

    void setPrivacyRisks(boolean privacyRisks) {
        this.privacyRisks = privacyRisks;
    }

    boolean isPrivacyRisksGroup() {
        return privacyRisksGroup;
    }

    boolean isRecommendedGroup() {
        return recommendedGroup;
    }

    int getGroupItemCount() {
        return groupItemCount;
    }

    void setPrivacyRisksGroup(boolean privacyRisksGroup) {
        this.privacyRisksGroup = privacyRisksGroup;
    }

    void setRecommendedGroup(boolean recommendedGroup) {
        this.recommendedGroup = recommendedGroup;
    }

    void setGroupItemCount(int groupItemCount) {
        this.groupItemCount = groupItemCount;
    }
}
