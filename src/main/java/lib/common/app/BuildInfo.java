/*
 * Reads this app's version name and code from its PackageInfo, fetched fresh on each call.
 */
package lib.common.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import lib.core.app.BaseApplication;

/**
 * The version of this app, as its manifest gives it.
 */
public final class BuildInfo {
    private BuildInfo() {
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static long getVersionCode() {
        // PackageInfoCompat gives the full long version code on every API level.
        return PackageInfoCompat.getLongVersionCode(getPackageInfo());
    }

    private static PackageInfo getPackageInfo() {
        try {
            return BaseApplication.instance.getPackageManager().getPackageInfo(BaseApplication.instance.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException exception) {
            // This app's own package must exist, so a failed lookup is turned into an unchecked
            // exception.
            throw new IllegalStateException(exception);
        }
    }
}
