package com.bradaza.appsecurity.activity.addappFirst;

import com.bradaza.appsecurity.core.utils.packages.PackageItem;

import java.util.List;

/**
 * Pairs two package lists, recommended apps and apps with privacy risks, and hands them back
 * unchanged; the lists are stored as passed, without copying.
 */
public class AddAppInfo {

    private final List<PackageItem> recommended;

    private final List<PackageItem> appsWithPrivacyRisks;

    public AddAppInfo(List<PackageItem> recommended, List<PackageItem> appsWithPrivacyRisks) {
        this.recommended = recommended;
        this.appsWithPrivacyRisks = appsWithPrivacyRisks;
    }

    public List<PackageItem> getRecommended() {
        return recommended;
    }

    public List<PackageItem> getAppsWithPrivacyRisks() {
        return appsWithPrivacyRisks;
    }
}
