/*
 * Reads connectivity, hardware-address and IP facts through ConnectivityManager and Java's
 * NetworkInterface. Missing values become fixed placeholder strings, so callers can concatenate
 * the results directly.
 */
package com.allarex.pksafety.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network facts for the system info and the cloud services. An interface or address that the
 * device does not have reads as "".
 */
public class NetworkUtils {

    public static String getConnectionInfo(Context context) {
        // Only adds a prefix to getNetworkType, so an offline device gives "Connection : NONE".
        return "Connection : " + getNetworkType(context);
    }

    /** The type of the connected network (WIFI, MOBILE …), or NONE. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A network that exists but is not connected also counts as NONE. Otherwise the platform's
        // type name is returned, such as "WIFI".
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public static String getMacAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            // Both an unknown interface name and an interface without a hardware address end up
            // here.
            if (mac == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                // %02X prints a byte as two upper-case hex digits, negative ones included (byte -1
                // gives "FF"). A colon goes before every byte but the first, so bytes 0A 1B 2C
                // give "0A:1B:2C".
                text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    /** The first address of this device other than loopback, IPv4 or IPv6 (without its scope). */
    public static String getIpAddress(boolean ipv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // instanceof binds tighter than ==, so this compares "is IPv4" with the wanted
                    // family. Interfaces and their addresses are tried in the order the system
                    // lists them.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address == ipv4) {
                        // The part after % is the IPv6 zone: "fe80::1%wlan0" gives "fe80::1". IPv4
                        // text has no % and passes through whole.
                        return address.getHostAddress().split("%")[0];
                    }
                }
            }
        } catch (SocketException e) {
            // no interfaces to read
        }
        return "";
    }
}
