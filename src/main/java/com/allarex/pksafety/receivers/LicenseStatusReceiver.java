/*
 * Turns license results from two broadcast actions into a single stored string,
 * "oem_license_activated", set to "OK" or "Failed". Broadcasts with any other action are ignored.
 */
package com.allarex.pksafety.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allarex.pksafety.app.AppController;

public class LicenseStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // For this action a missing extra counts as a failure, since "OK".equals(null) is false.
        if("com.pdp.split.result".equals(intent.getAction())) {
            String licenseStatus = intent.getStringExtra("License_Status");
            if ("OK".equals(licenseStatus)) {
                AppController.saveString(context, "oem_license_activated", "OK");
            }else{
                AppController.saveString(context, "oem_license_activated", "Failed");
            }
        }else if("com.pdp.lgmdm.result".equals(intent.getAction())) {
            String licenseStatus = intent.getStringExtra("License_Status");
            // For this action a missing or empty status keeps the stored value instead of
            // recording "Failed".
            if (licenseStatus ==null || licenseStatus.isEmpty()){
                return;
            }
            if (licenseStatus.contentEquals("OK")) {
                AppController.saveString(context, "oem_license_activated", "OK");
            }else{
                AppController.saveString(context, "oem_license_activated", "Failed");
            }
        }
    }
}
