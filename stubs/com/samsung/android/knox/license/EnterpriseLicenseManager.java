/*
 * Stand-in for the Samsung Knox SDK's EnterpriseLicenseManager (see EnterpriseDeviceManager), the
 * older (ELM) licence: like KnoxEnterpriseLicenseManager it always refuses, answering every
 * activation with the LICENSE_STATUS broadcast with status "fail".
 */
package com.samsung.android.knox.license;

import android.content.Context;

public class EnterpriseLicenseManager {
    private final Context context;

    private EnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static EnterpriseLicenseManager getInstance(Context context) {
        return new EnterpriseLicenseManager(context.getApplicationContext());
    }

    public void activateLicense(String licenseKey, String packageName) {
        KnoxEnterpriseLicenseManager.refuse(context, "LICENSE", packageName);
    }
}
