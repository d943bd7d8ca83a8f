/*
 * Reports the foreground activities found by one poll, as class name and package name pairs.
 */
package com.bradaza.appsecurity.core.service;

import java.util.List;

public interface ActivePackageDetector {
    List<PackageUsageStatsInfo> getActivePackages();
}
