/*
 * Stand-in for the Samsung Knox SDK's KioskMode (see EnterpriseDeviceManager): keeps the blocked
 * hardware keys and the status-bar setting that it is told, so that its getters read them back,
 * and disables the status bar through the DevicePolicyManager where Android lets this application
 * do so (as the device owner). Android lets no application block keys. It needs the
 * KNOX_KIOSK_MODE permission, as Knox does.
 */
package com.samsung.android.knox.kiosk;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KioskMode {
    private static final String PERMISSION = "com.samsung.android.knox.permission.KNOX_KIOSK_MODE";

    private static KioskMode instance;

    private final Context context;

    private KioskMode(Context context) {
        this.context = context;
    }

    public static synchronized KioskMode getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new KioskMode(application);
        }
        return instance;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("knox_kiosk_mode", Context.MODE_PRIVATE);
    }

    /** Blocks or allows the keys; returns the keys that it changed. */
    public synchronized List<Integer> allowHardwareKeys(List<Integer> hwKeyId, boolean allow) {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        Set<String> blocked = new HashSet<>(store().getStringSet("blocked_keys", Collections.<String>emptySet()));
        List<Integer> changed = new ArrayList<>();
        for (Integer key : hwKeyId) {
            if (allow ? blocked.remove(key.toString()) : blocked.add(key.toString())) {
                changed.add(key);
            }
        }
        store().edit().putStringSet("blocked_keys", blocked).apply();
        return changed;
    }

    public List<Integer> getBlockedHardwareKeys() {
        List<Integer> keys = new ArrayList<>();
        for (String key : store().getStringSet("blocked_keys", Collections.<String>emptySet())) {
            keys.add(Integer.valueOf(key));
        }
        return keys;
    }

    public boolean hideStatusBar(boolean hide) {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        ComponentName admin = EnterpriseDeviceManager.ownerAdmin(context);
        DevicePolicyManager devicePolicy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (admin != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && devicePolicy.isDeviceOwnerApp(context.getPackageName())) {
            devicePolicy.setStatusBarDisabled(admin, hide);
        }
        store().edit().putBoolean("status_bar_hidden", hide).apply();
        // Answers true even where the status bar stayed shown, unlike Knox, which answers false on
        // failure.
        return true;
    }

    public boolean isStatusBarHidden() {
        return store().getBoolean("status_bar_hidden", false);
    }
}
