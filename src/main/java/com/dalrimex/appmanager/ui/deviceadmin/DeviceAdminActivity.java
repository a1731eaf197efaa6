/*
 * A holder with a private constructor for one static check. The check asks DevicePolicyManager
 * whether the AdminReceiver component, built from the given context's package, is an active device
 * admin.
 */
package com.dalrimex.appmanager.ui.deviceadmin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.dalrimex.appmanager.receivers.AdminReceiver;

import lib.core.app.util.Utils;

/**
 * The app manager's device admin. Only its check is in this app: the screen that asks for the
 * admin is not.
 */
public final class DeviceAdminActivity
{
    private DeviceAdminActivity()
    {
    }

    /**
     * Whether the app manager's {@link AdminReceiver} is an active device admin.
     */
    public static boolean isAdminActive(Context context)
    {
        return Utils.getSystemService(context, DevicePolicyManager.class).isAdminActive(new ComponentName(context, AdminReceiver.class));
    }
}
