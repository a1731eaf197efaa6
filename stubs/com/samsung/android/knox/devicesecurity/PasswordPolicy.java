/*
 * Stand-in for the Samsung Knox SDK's PasswordPolicy (see EnterpriseDeviceManager): reboots the
 * device through the PowerManager, which Android allows only to privileged callers.
 */
package com.samsung.android.knox.devicesecurity;

import android.content.Context;
import android.os.PowerManager;

public class PasswordPolicy {
    private final Context context;

    public PasswordPolicy(Context context) {
        this.context = context;
    }

    public void reboot(String reason) {
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot(reason);
    }
}
