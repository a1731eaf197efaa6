package com.allarex.pksafety.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * Runs the export of the package settings once storage access is granted. Shortest form for
 * the main screen: the package-disabling issue fills in the export.
 */
class ExportPermissionCallback extends PermissionHandler {

    ExportPermissionCallback(MainActivity activity) {
    }

    @Override
    public void onGranted() {
    }
}
