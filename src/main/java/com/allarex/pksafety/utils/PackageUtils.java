/*
 * Turns package manager lookups into small values that callers store: type and state codes, raw
 * flags, version, install time and a signing-certificate hash. Some methods let
 * NameNotFoundException through, while others map it to 0, "", false or null. Callers pick a
 * variant by how they want an absent package handled.
 */
package com.allarex.pksafety.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * What the package database and the package lists read about an installed package from the
 * package manager.
 */
public class PackageUtils {

    /** 1 for a system package, 2 for one installed from Play, 3 for one from anywhere else. */
    public static int getPackageType(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
        // The system flag is tested first, so a preinstalled package that was later updated from
        // the store still reads 1, not 2.
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return 1;
        }
        // Comparing from the literal means a null installer, such as a sideloaded package, does
        // not throw; it gives 3.
        return "com.android.vending".equals(packageManager.getInstallerPackageName(packageName)) ? 2 : 3;
    }

    /** 1 while the package is enabled, 0 while it is disabled. */
    public static int getPackageState(Context context, String packageName) {
        // Because isPackageEnabled answers false for a missing package, an uninstalled name also
        // reads 0.
        return isPackageEnabled(packageName, context.getPackageManager()) ? 1 : 0;
    }

    public static int getPackageFlag(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        // Returns the raw ApplicationInfo bitmask; callers mask out the bits they need, such as
        // FLAG_SYSTEM.
        return packageManager.getApplicationInfo(packageName, 0).flags;
    }

    /** The version name. */
    public static String getPackageDetail(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        // The platform's versionName, which can be null when the package declares none.
        return packageManager.getPackageInfo(packageName, 0).versionName;
    }

    /** The SHA-256 of the package's signing certificate in hex, or null when it has none. */
    public static String getCertificateHash(String packageName, Context context) {
        try {
            // Any failure, a missing package included, becomes null.
            return getCertificateHash(context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures);
        } catch (Exception e) {
            return null;
        }
    }

    /** The same hash, of signatures already read with the package; null when there are none. */
    public static String getCertificateHash(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed. SHA-256 gives 32 bytes, so the result is always
            // 64 upper-case hex characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // The flags value 0 asks for no extra data, so this is only an existence test; only
            // NameNotFoundException is caught.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** False for a disabled package and for one that is not installed. */
    public static boolean isPackageEnabled(String packageName, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The version name, or "" for a package that is not installed. */
    public static String getAppVersion(PackageManager packageManager, String packageName) {
        try {
            // Reuses getPackageDetail, so a version name declared as null still comes back as
            // null, not "".
            return getPackageDetail(packageManager, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** When the package was first installed, in milliseconds since 1970; 0 when it is not installed. */
    public static long getInstallDate(Context context, String packageName) {
        try {
            // firstInstallTime stays the same across updates; only a fresh install changes it.
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
