package com.allarex.pksafety.utils;

import android.content.Context;

/**
 * Network facts for the system info. Shortest form for the main screen, which opens the system
 * info: the system-info issue fills it in.
 */
public class NetworkUtils {

    public static String getConnectionInfo(Context context) {
        return "";
    }

    public static String getMacAddress(String interfaceName) {
        return "";
    }

    public static String getIpAddress(boolean ipv4) {
        return "";
    }
}
