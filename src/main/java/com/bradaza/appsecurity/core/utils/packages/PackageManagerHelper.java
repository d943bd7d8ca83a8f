/*
 * Loads the device's launchable apps on a background thread and hands them out as PackageItem
 * lists, alongside static helpers for icons, labels and icon URIs. load asks NativeAppsFetcher for
 * launcher activities, falling back to AdbAppsFetcher when that returns null, and turns each into
 * a PackageItem, skipping excluded and duplicate packages. A CountDownLatch links the two sides:
 * getPackages blocks until the running load counts it down, then returns a copy. load must be
 * called before getPackages, and exclusions added before load to take effect.
 */
package com.bradaza.appsecurity.core.utils.packages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PackageManagerHelper {
    private static PackageManagerHelper instance;
    private final Context mContext;
    private List<ResolveInfo> mResolveInfos;
    private List<PackageItem> mPackageItems;
    private List<String> mAppsToExclude;
    /**
     * Load state: null means no load has started, a count of 1 means a load is running, and 0
     * means the last load finished.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * The constructor is public, so instances besides the shared one from with() can exist, each
     * with its own lists and latch.
     */
    public PackageManagerHelper(Context pContext) {
        mContext = pContext;
        mResolveInfos = new LinkedList<>();
        mPackageItems = new LinkedList<>();
        mAppsToExclude = new LinkedList<>();
    }

    /**
     * Names are matched against activityInfo.packageName during the next load; items already
     * loaded are not filtered.
     */
    public void addAppsToExclude(List<String> pAppsToExclude) {
        mAppsToExclude.addAll(pAppsToExclude);
    }

    public synchronized static PackageManagerHelper with(Context pContext) {
        if (instance == null) {
            instance = new PackageManagerHelper(pContext.getApplicationContext());
        }
        return instance;
    }

    public ResolveInfo getSystemLauncher() {
        try {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            return mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public synchronized void load() {
        // A finished latch is discarded so the block below starts a new load; while a load is
        // running, the call does nothing.
        if (mCountDownLatch != null && mCountDownLatch.getCount() == 0) {
            // previous load has finished, allow a new one
            mCountDownLatch = null;
        }

        if (mCountDownLatch == null) {
            // No load in progress, start one
            mCountDownLatch = new CountDownLatch(1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both lists are emptied first, so a repeated load replaces the previous
                        // results instead of adding to them.
                        mPackageItems.clear();
                        mResolveInfos.clear();
                        mResolveInfos.addAll(queryIntentActivities());
                        for (ResolveInfo lResolveInfo : mResolveInfos) {
                            if (!mAppsToExclude.contains(lResolveInfo.activityInfo.packageName)) {
                                final PackageItem lPackageItem = new PackageItem();
                                lPackageItem.setResolveInfo(lResolveInfo);
                                lPackageItem.setName(lResolveInfo.loadLabel(getPackageManager()).toString());
                                lPackageItem.setPackageName(lResolveInfo.activityInfo.packageName);
                                // Uses PackageItem.equals, so a package with several launcher
                                // activities yields one item, the first one met.
                                if (!mPackageItems.contains(lPackageItem))
                                    mPackageItems.add(lPackageItem);
                            }
                        }
                    } finally {
                        // The count drops once the list is complete or the load failed;
                        // getPackages waits on this.
                        mCountDownLatch.countDown();
                    }
                }
            }).start();
        }
    }


    private PackageManager getPackageManager() {
        return mContext.getPackageManager();
    }

    /**
     * Returns null when the package is not found.
     */
    public static Drawable loadAppIcon(Context pContext, String packageName) {
        Drawable drawable = null;
        try {
            final PackageManager packageManager = pContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // When the app declares an icon resource, it is loaded straight from the app's
            // resources; if that fails, or there is no icon id, loadIcon supplies the icon
            // instead.
            if (applicationInfo.icon != 0 && Build.VERSION.SDK_INT >= 15) {
                try {
                    Resources lResources = packageManager.getResourcesForApplication(applicationInfo);
                    drawable = lResources.getDrawable(applicationInfo.icon);
                    return ensureItsBitmapDrawable(pContext, drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            drawable = ensureItsBitmapDrawable(pContext, applicationInfo.loadIcon(packageManager));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return drawable;
    }

    public static Drawable ensureItsBitmapDrawable(Context pContext,
                                                   Drawable drawable) {
        // Non-bitmap drawables are drawn into a square 72dp ARGB bitmap; at density 3.0 that is
        // 216 by 216 pixels. BitmapDrawables are returned unchanged.
        if (!(drawable instanceof BitmapDrawable)) {
            int width = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 72, pContext.getResources()
                            .getDisplayMetrics()));
            drawable.setBounds(0, 0, width, width);
            Bitmap bm = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            drawable.draw(canvas);
            drawable = new BitmapDrawable(pContext.getResources(), bm);
        }
        return drawable;
    }

    /**
     * Returns null when the package cannot be found or its label cannot be loaded, since the
     * exception is swallowed.
     */
    public static String loadAppLabel(Context pContext, String packageName) {
        String result = null;
        try {
            final PackageManager packageManager = pContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            result = applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
        }
        return result;
    }

    private List<ResolveInfo> queryIntentActivities() {
        List<ResolveInfo> lResolveInfos = NativeAppsFetcher.load(mContext);
        // Only a null result triggers the fallback; an empty list from NativeAppsFetcher is
        // returned as it is.
        if (lResolveInfos == null) {
            lResolveInfos = AdbAppsFetcher.load(mContext);
        }

        return lResolveInfos;
    }

    /**
     * Holds the instance lock while waiting, so a load call from another thread blocks until the
     * running load finishes; the returned list is a copy the caller may change.
     */
    public synchronized List<PackageItem> getPackages() {
        try {
            // Wait until the loading thread has finished
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the copy below is taken from whatever the loading thread
            // has added so far.
            e.printStackTrace();
        }

        final List<PackageItem> lItems = new LinkedList<>();
        lItems.addAll(mPackageItems);

        return lItems;
    }

    public static String iconUri(PackageItem pAppInfo) {
        return iconUri(pAppInfo.getPackageName());
    }

    /**
     * For example, "com.example.app" gives "package:com.example.app".
     */
    public static String iconUri(String packageName) {
        return "package:" + packageName;
    }

    /**
     * Checks for a launcher activity, not for installation alone: an installed package without
     * one, or any lookup error, gives false.
     */
    public boolean isInstalled(String pApp) {
        try {
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(pApp);
            ResolveInfo lResolveInfo = getPackageManager().resolveActivity(mainIntent, PackageManager.GET_META_DATA);
            return lResolveInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

}
