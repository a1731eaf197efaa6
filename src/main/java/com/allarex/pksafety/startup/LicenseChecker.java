/*
 * Wraps the application context and answers size questions about installed packages. It falls back
 * to 0 on any failure, so the detail view can always format a number.
 */
package com.allarex.pksafety.startup;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;

import java.io.File;

/**
 * The package sizes that the detail shows, from the package manager, and the licence check. No
 * licence is granted in this app: isLicensed answers false.
 */
public class LicenseChecker {
    private final Context context;

    private LicenseChecker(Context context) {
        this.context = context;
    }

    public static LicenseChecker getInstance(Context context) {
        // Each call makes a new object over the application context, so keeping it does not hold
        // on to an activity.
        return new LicenseChecker(context.getApplicationContext());
    }

    public boolean isLicensed() {
        return false;
    }

    /** The size of the package's APK files, or 0 when it is not installed. */
    public long getApkSize(String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // sourceDir is the base APK and the splits are added below. For example, a 20 MB base
            // with two 1 MB splits gives 22 MB.
            long size = new File(info.sourceDir).length();
            // A package without splits has null here, not an empty array.
            if (info.splitSourceDirs != null) {
                for (String split : info.splitSourceDirs) {
                    size += new File(split).length();
                }
            }
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The size of the package's data, or 0 where Android does not tell it to this app. */
    public long getDataSize(String packageName) {
        // StorageStatsManager exists only from API 26, so older devices always get 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 0;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            // storageUuid picks the volume the package is installed on. The stats cover the
            // current user only.
            return stats.queryStatsForPackage(info.storageUuid, packageName, Process.myUserHandle()).getDataBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
