/*
 * Stand-in for the Samsung Knox SDK's KnoxEnterpriseLicenseManager (see EnterpriseDeviceManager).
 * The Knox licence server is out of reach, and this stand-in for it always refuses: every
 * activation is answered by the KNOX_LICENSE_STATUS broadcast to the package with status "fail"
 * and the invalid-licence error. Nothing activates a licence.
 */
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {
    static final int ERROR_INVALID_LICENSE = 201;
    static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;

    private final Context context;

    private KnoxEnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context.getApplicationContext());
    }

    public void activateLicense(String licenseKey, String packageName) {
        refuse(context, "KNOX_LICENSE", packageName);
    }

    /** Sends the refusal: action and extras are named "&lt;kind&gt;_STATUS" and so on. */
    static void refuse(Context context, String kind, String packageName) {
        context.sendBroadcast(new Intent("com.samsung.android.knox.intent.action." + kind + "_STATUS")
                .setPackage(packageName)
                .putExtra("com.samsung.android.knox.intent.extra." + kind + "_STATUS", "fail")
                .putExtra("com.samsung.android.knox.intent.extra." + kind + "_ERROR_CODE", ERROR_INVALID_LICENSE)
                .putExtra("com.samsung.android.knox.intent.extra." + kind + "_RESULT_TYPE", LICENSE_RESULT_TYPE_ACTIVATION));
    }
}
