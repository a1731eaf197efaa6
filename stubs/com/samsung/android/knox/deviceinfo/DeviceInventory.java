/*
 * Stand-in for the Samsung Knox SDK's DeviceInventory (see EnterpriseDeviceManager): the serial
 * number of this device (Build.getSerial) and its SIM phone number (TelephonyManager), which
 * Android refuses to callers without the phone-state permissions. It needs the KNOX_INVENTORY
 * permission, as Knox does.
 */
package com.samsung.android.knox.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.samsung.android.knox.EnterpriseDeviceManager;

public class DeviceInventory {
    private static final String PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";

    private final Context context;

    public DeviceInventory(Context context) {
        this.context = context;
    }

    public String getSerialNumber() {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        return Build.getSerial();
    }

    /** The current SIM; this host keeps no history of SIM changes. */
    public SimChangeInfo getLastSimChangeInfo() {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        SimChangeInfo info = new SimChangeInfo();
        info.currentSimInfo.phoneNumber =
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        return info;
    }
}
