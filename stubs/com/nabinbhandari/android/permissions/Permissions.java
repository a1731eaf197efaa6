/*
 * Stand-in for com.nabinbhandari.android:permissions (not served by the registry), with only the
 * members the project calls. Shortest form for the main screen: it checks the permissions for
 * real and calls onGranted when all are held; the package-disabling issue adds the request.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Permissions {

    public static class Options {
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        handler.onGranted();
    }
}
