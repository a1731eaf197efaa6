/*
 * Stand-in for the Samsung Knox SDK's RestrictionPolicy (see EnterpriseDeviceManager): keeps the
 * restrictions that it is told, so that its getters read them back, and applies the factory-reset
 * and system-update ones through the DevicePolicyManager where Android lets this application do
 * so (as the owner of the device or its profile). Android has no S Voice setting. It needs the
 * KNOX_RESTRICTION_MGMT permission, as Knox does.
 */
package com.samsung.android.knox.restriction;

import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;

import com.samsung.android.knox.EnterpriseDeviceManager;

public class RestrictionPolicy {
    private static final String PERMISSION = "com.samsung.android.knox.permission.KNOX_RESTRICTION_MGMT";

    private final Context context;

    public RestrictionPolicy(Context context) {
        this.context = context;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("knox_restriction_policy", Context.MODE_PRIVATE);
    }

    private boolean keep(String key, boolean allow) {
        store().edit().putBoolean(key, allow).apply();
        // Always true, even where no device policy was applied, unlike Knox, which answers false
        // when a restriction cannot be set.
        return true;
    }

    private DevicePolicyManager devicePolicy() {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public boolean allowFactoryReset(boolean allow) {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        ComponentName admin = EnterpriseDeviceManager.ownerAdmin(context);
        if (admin != null && allow) {
            devicePolicy().clearUserRestriction(admin, UserManager.DISALLOW_FACTORY_RESET);
        } else if (admin != null) {
            devicePolicy().addUserRestriction(admin, UserManager.DISALLOW_FACTORY_RESET);
        }
        return keep("factory_reset", allow);
    }

    public boolean isFactoryResetAllowed() {
        return store().getBoolean("factory_reset", true);
    }

    public boolean allowOTAUpgrade(boolean allow) {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        ComponentName admin = EnterpriseDeviceManager.ownerAdmin(context);
        if (admin != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && devicePolicy().isDeviceOwnerApp(context.getPackageName())) {
            devicePolicy().setSystemUpdatePolicy(admin, allow ? null : SystemUpdatePolicy.createPostponeInstallPolicy());
        }
        return keep("ota_upgrade", allow);
    }

    public boolean isOTAUpgradeAllowed() {
        return store().getBoolean("ota_upgrade", true);
    }

    public boolean allowSVoice(boolean allow) {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        return keep("svoice", allow);
    }

    public boolean isSVoiceAllowed() {
        return store().getBoolean("svoice", true);
    }
}
