/*
 * Lock policy contract: isProtected decides per usage sample, callbacks report lock-screen events,
 * and clear tears down.
 */
package com.bradaza.appsecurity.core.lock;

import com.bradaza.appsecurity.core.service.PackageUsageStatsInfo;

public interface ILockStrategy {
    boolean isProtected(PackageUsageStatsInfo pInfo);

    void onLockShown();

    void onLockSuccess();

    void onLockFailed();

    void clear();
}
