/*
 * Stand-in for com.nabinbhandari.android:permissions (see Permissions.java in this folder).
 */
package com.nabinbhandari.android.permissions;

/**
 * Only onGranted; the library's handler also has onDenied, onBlocked and onJustBlocked.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();
}
