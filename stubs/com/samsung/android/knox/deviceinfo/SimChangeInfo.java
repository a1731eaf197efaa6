/*
 * Stand-in for the Samsung Knox SDK's SimChangeInfo (see EnterpriseDeviceManager): the SIM that
 * DeviceInventory reports.
 */
package com.samsung.android.knox.deviceinfo;

public class SimChangeInfo {
    public SimInfo currentSimInfo = new SimInfo();

    public static class SimInfo {
        public String phoneNumber;
    }
}
