/*
 * A membership test over a fixed set of platform permission names. isSuspicious is an exact,
 * case-sensitive hash lookup, so a null, a differently cased name or an app-defined permission is
 * simply false.
 */
package app.packages.core.permissions;

import android.Manifest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The permissions that let an app read private messages and calls, listen in, draw over other
 * apps, install packages or take over the device: an app that requests one is listed as
 * suspicious.
 */
public class PermissionChecker {
    /**
     * Built once when the class loads and never changed afterwards, so every lookup sees the same
     * ten names.
     */
    private static final Set<String> SUSPICIOUS = new HashSet<>(Arrays.asList(
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.BIND_ACCESSIBILITY_SERVICE,
            Manifest.permission.BIND_DEVICE_ADMIN));

    public static boolean isSuspicious(String permission) {
        return SUSPICIOUS.contains(permission);
    }
}
