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
}
