package com.allarex.pksafety.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * Runs the import of the package settings once storage access is granted. Shortest form for
 * the main screen: the package-disabling issue fills in the import.
 */
class ImportPermissionCallback extends PermissionHandler {

    ImportPermissionCallback(MainActivity activity) {
    }

    @Override
    public void onGranted() {
    }
}
