package com.bradaza.appsecurity.core.service;

/**
 * The activity found in the foreground: its class and its package.
 */
public class PackageUsageStatsInfo {
    private final String mClassName;
    private final String mPackageName;

    public PackageUsageStatsInfo(String pClassName, String pPackageName) {
        mClassName = pClassName;
        mPackageName = pPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
