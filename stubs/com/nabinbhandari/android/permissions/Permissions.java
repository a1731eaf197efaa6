/*
 * Stand-in for com.nabinbhandari.android:permissions (not served by the registry), with only the
 * members the project calls. It checks the permissions for real: when all are held it calls
 * onGranted; otherwise it asks an activity's user for the missing ones, and the action runs when
 * it is chosen again after they are granted.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores rationale and options; missing permissions are requested only from an Activity and never
 * reported to the handler, unlike the library.
 */
public class Permissions {

    public static class Options {
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), 1);
        }
    }
}
