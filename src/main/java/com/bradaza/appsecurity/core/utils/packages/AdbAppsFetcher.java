/*
 * Builds a list of launchable activities, one for each installed package that has a MAIN/LAUNCHER
 * activity. It first collects package names from the PackageManager, and if that throws, runs the
 * "pm list packages" shell command and parses its output instead. load then resolves a launcher
 * activity for each name. Failures are printed and swallowed, so callers get a list, possibly
 * empty, and never null.
 */
package com.bradaza.appsecurity.core.utils.packages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class AdbAppsFetcher {
    /**
     * Names already added before an exception stay in the list, and the shell output is appended
     * after them.
     */
    private static List<String> getPackagesInstalled(Context pContext) {
        final PackageManager pm = pContext.getPackageManager();
        List<String> lPackageNames = new LinkedList<>();
        try {
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (PackageInfo lPackageInfo : packages) {
                lPackageNames.add(lPackageInfo.packageName);
            }
        } catch (Exception ex) {
            // Fall back to listing packages through the package manager shell command
            ex.printStackTrace();
            Process p;

            try {
                p = Runtime.getRuntime().exec("pm list packages");
                BufferedReader stdInput = null;
                try {
                    stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String s = "";
                    while ((s = stdInput.readLine()) != null) {
                        // Keeps the text after the first colon: "package:com.example.app" becomes
                        // "com.example.app"; a line without a colon gives indexOf -1, so the whole
                        // line is kept.
                        s = s.substring(s.indexOf(':') + 1);
                        lPackageNames.add(s);
                    }
                    // Waits for the process to exit after its output has been read to the end,
                    // before the reader is closed in finally.
                    p.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (stdInput != null) {
                        try {
                            stdInput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lPackageNames;
    }

    public static List<ResolveInfo> load(final Context pContext) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> lResolveInfos = new LinkedList<>();
        PackageManager packageManager = pContext.getPackageManager();
        try {
            List<String> lPackageNames = getPackagesInstalled(pContext);
            for (String lPackageName : lPackageNames) {
                // The same intent is reused; setPackage narrows it to one package per iteration,
                // replacing the previous one.
                mainIntent.setPackage(lPackageName);
                ResolveInfo lResolveInfo = packageManager.resolveActivity(mainIntent, PackageManager.GET_META_DATA);
                // Packages with no launcher activity resolve to null and are left out.
                if (lResolveInfo != null) {
                    lResolveInfos.add(lResolveInfo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lResolveInfos;
    }
}
