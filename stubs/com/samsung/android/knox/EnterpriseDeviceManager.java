/*
 * Stand-in for the Samsung Knox SDK (knoxsdk.jar, a device SDK that no registry serves): the
 * EnterpriseDeviceManager of this device, with only the members that the project calls. It hands
 * out one set of policy objects per application, which do their work through the plain Android
 * API of this host. No licence is ever active here: the licence managers refuse every key, so the
 * Knox permissions that a licence grants stay ungranted unless the host grants them.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.remotecontrol.RemoteInjection;

public class EnterpriseDeviceManager {
    /** The Knox API level of this stand-in: Knox 3.11. */
    private static final int KNOX_API_LEVEL = 37;

    private static EnterpriseDeviceManager instance;

    private final Context context;
    private ApplicationPolicy applicationPolicy;
    private DeviceInventory deviceInventory;
    private PasswordPolicy passwordPolicy;
    private RemoteInjection remoteInjection;

    private EnterpriseDeviceManager(Context context) {
        this.context = context;
    }

    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new EnterpriseDeviceManager(application);
        }
        return instance;
    }

    /**
     * Always 37 here, where the SDK reports the Knox API level of the device.
     */
    public static int getAPILevel() {
        return KNOX_API_LEVEL;
    }

    public synchronized ApplicationPolicy getApplicationPolicy() {
        if (applicationPolicy == null) {
            applicationPolicy = new ApplicationPolicy(context);
        }
        return applicationPolicy;
    }

    public synchronized DeviceInventory getDeviceInventory() {
        if (deviceInventory == null) {
            deviceInventory = new DeviceInventory(context);
        }
        return deviceInventory;
    }

    public synchronized PasswordPolicy getPasswordPolicy() {
        if (passwordPolicy == null) {
            passwordPolicy = new PasswordPolicy(context);
        }
        return passwordPolicy;
    }

    public synchronized RemoteInjection getRemoteInjection() {
        if (remoteInjection == null) {
            remoteInjection = new RemoteInjection(context);
        }
        return remoteInjection;
    }

    /** Knox refuses a call whose Knox permission the application does not hold. */
    public static void enforcePermission(Context context, String permission) {
        if (context.checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Caller does not hold " + permission);
        }
    }

    private com.samsung.android.knox.restriction.RestrictionPolicy restrictionPolicy;

    public synchronized com.samsung.android.knox.restriction.RestrictionPolicy getRestrictionPolicy() {
        if (restrictionPolicy == null) {
            restrictionPolicy = new com.samsung.android.knox.restriction.RestrictionPolicy(context);
        }
        return restrictionPolicy;
    }

    /**
     * This application's active device admin when it owns the device or its profile, the only
     * case in which Android lets it set restrictions itself; otherwise null.
     */
    public static android.content.ComponentName ownerAdmin(Context context) {
        android.app.admin.DevicePolicyManager manager =
                (android.app.admin.DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        String packageName = context.getPackageName();
        java.util.List<android.content.ComponentName> admins = manager.getActiveAdmins();
        if (admins == null || !(manager.isDeviceOwnerApp(packageName) || manager.isProfileOwnerApp(packageName))) {
            return null;
        }
        for (android.content.ComponentName admin : admins) {
            if (admin.getPackageName().equals(packageName)) {
                return admin;
            }
        }
        return null;
    }
}
