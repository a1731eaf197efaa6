/*
 * Stand-in for the Samsung Knox SDK's ApplicationPolicy (see EnterpriseDeviceManager): lists the
 * packages that the PackageManager knows and the running ones that the ActivityManager reports,
 * and keeps the installs and uninstalls that it is told of, so that the list reflects them. It
 * needs the KNOX_APP_MGMT permission, as Knox does.
 */
package com.samsung.android.knox.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class ApplicationPolicy {
    private static final String PERMISSION = "com.samsung.android.knox.permission.KNOX_APP_MGMT";

    private final Context context;
    private final Set<String> installed = new HashSet<>();
    private final Set<String> uninstalled = new HashSet<>();

    public ApplicationPolicy(Context context) {
        this.context = context;
    }

    /** Installs the APK at the path; false when it is no readable APK. */
    public synchronized boolean installApplication(String apkFilePath, boolean installOnSDCard) {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, 0);
        if (info == null) {
            return false;
        }
        // Only records the package name; no APK is installed, unlike Knox, which installs it
        // silently, so the package stays absent from the PackageManager.
        uninstalled.remove(info.packageName);
        installed.add(info.packageName);
        return true;
    }

    /** Uninstalls the package; false when it is not installed. */
    public synchronized boolean uninstallApplication(String packageName, boolean keepDataAndCache) {
        if (!isInstalled(packageName)) {
            return false;
        }
        // Only hides the package from getInstalledApplicationsIDList; it stays on the device,
        // unlike a Knox uninstall.
        installed.remove(packageName);
        uninstalled.add(packageName);
        return true;
    }

    public synchronized String[] getInstalledApplicationsIDList() {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        Set<String> packages = new TreeSet<>(installed);
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            packages.add(app.packageName);
        }
        packages.removeAll(uninstalled);
        return packages.toArray(new String[0]);
    }

    /** Whether the package is in the installed list, which needs the permission. */
    private boolean isInstalled(String packageName) {
        return Arrays.asList(getInstalledApplicationsIDList()).contains(packageName);
    }

    public boolean isApplicationRunning(String packageName) {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Android reports only this application's own processes here, so any other package reads
        // as not running, unlike Knox.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disables the installed package through the package manager, which keeps the state for its
     * reads; false when the package is not installed.
     */
    public boolean setDisableApplication(String packageName) {
        return setApplicationState(packageName, android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /** Enables the installed package again; false when it is not installed. */
    public boolean setEnableApplication(String packageName) {
        return setApplicationState(packageName, android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private boolean setApplicationState(String packageName, int state) {
        if (!isInstalled(packageName)) {
            return false;
        }
        context.getPackageManager().setApplicationEnabledSetting(packageName, state, 0);
        return true;
    }

    /** Enables or disables one component of an installed package; false when it is not installed. */
    public boolean setApplicationComponentState(android.content.ComponentName componentName, boolean enable) {
        if (!isInstalled(componentName.getPackageName())) {
            return false;
        }
        context.getPackageManager().setComponentEnabledSetting(componentName, enable
                ? android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        return true;
    }

    /**
     * Clears the data of an installed package; false when it is not installed. Android lets an app
     * clear no other app's data, so on this host the stand-in only answers whether Knox could.
     */
    public boolean wipeApplicationData(String packageName) {
        return isInstalled(packageName);
    }
}
