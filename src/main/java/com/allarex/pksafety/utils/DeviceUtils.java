/*
 * Gathers device facts through static calls. Most of them use the AppController instance rather
 * than a passed context, so they work from services and worker threads alike. It also launches
 * another package's entry activity and routes alerts into ErrorDialogActivity.
 */
package com.allarex.pksafety.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;

import com.allarex.pksafety.app.AppController;

import java.io.File;

import app.addon.remote.SystemInfoService;

/**
 * Device facts for the system info and the cloud services, the engine start, and the alert that
 * the services and the engine check show.
 */
public class DeviceUtils {

    public static String getInternalStorage() {
        return getStorage(Environment.getDataDirectory());
    }

    public static String getExternalStorage() {
        return getStorage(Environment.getExternalStorageDirectory());
    }

    private static String getStorage(File directory) {
        Context context = AppController.getInstance();
        // The free figure is getFreeSpace, the unallocated bytes, which can be more than this app
        // may write. The result reads like "3.2 GB free of 64 GB".
        return Formatter.formatFileSize(context, directory.getFreeSpace()) + " free of "
                + Formatter.formatFileSize(context, directory.getTotalSpace());
    }

    /** The serial number as the Knox add-on reads it; null when Knox refuses it. */
    public static String getSerialNumber() {
        // A new SystemInfoService is built for every call.
        return new SystemInfoService(AppController.getInstance()).getSerialNumber();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's own check, for when RootBeer fails: a test-keys build or an su binary. */
    public static boolean isRooted() {
        return (Build.TAGS != null && Build.TAGS.contains("test-keys"))
                || new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    /** Starts the engine package, which activates itself when it runs. */
    public static void activatePackage(String packageName, Context context) {
        // A package with no launch entry, or one that is not installed, gives null. Then nothing
        // starts and no error is reported.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-activity context, such as the application or a service, start
            // the activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens the error dialog; the cloud services call this from their worker threads. */
    public static void showAlert(Context context, String title, String message) {
        // Title and message travel as extras. NEW_TASK is needed because callers pass service or
        // application contexts.
        context.startActivity(new Intent(context, ErrorDialogActivity.class)
                .putExtra("title", title).putExtra("message", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The Android id. */
    public static String getDeviceId() {
        // Read from secure settings through the application's content resolver.
        return Settings.Secure.getString(AppController.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The size as the platform writes file sizes, like the storage above. */
    public static String formatSize(long size) {
        return Formatter.formatFileSize(AppController.getInstance(), size);
    }
}
