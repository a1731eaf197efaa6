package com.allarex.pksafety.utils;

/**
 * Device facts for the system info. Shortest form for the main screen, which opens the system
 * info: the system-info issue fills it in.
 */
public class DeviceUtils {

    public static String getInternalStorage() {
        return "";
    }

    public static String getExternalStorage() {
        return "";
    }

    public static String getSerialNumber() {
        return "";
    }

    public static String getAndroidVersion() {
        return "";
    }

    public static boolean isRooted() {
        return false;
    }

    /** The size in bytes, KB, MB or GB, with one decimal. */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("0.#").format(value) + " " + units[unit];
    }
}
