/*
 * Asks the user to make AdminReceiver a device administrator, and tells KnoxService when the user
 * refuses. onCreate opens the system add-device-admin screen. When that screen returns,
 * onActivityResult logs the result, sends the device-admin-disabled action to KnoxService on
 * cancel, then finishes.
 */
package com.galsario.streamer.addon.knox;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.galsario.streamer.addon.knox.receivers.AdminReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceAdminRequestActivity extends Activity {
    private static final Logger   logger = LoggerFactory.getLogger("ST-AddOn");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.trace("request:{} result:{} data:{}", requestCode, resultCode, data);

        // Only OK and CANCELED are acted on; any other result code goes straight to finish().
        switch (resultCode) {
            case Activity.RESULT_OK:
                logger.debug("DeviceAdmin request granted");
                break;
            case Activity.RESULT_CANCELED:
                logger.debug("DeviceAdmin request canceled");
                // KnoxService.onStartCommand turns this action into
                // controller.updateAdminState(true, 0).
                final Intent intent = new Intent(this, KnoxService.class)
                        .setAction("com.galsario.streamer.addon.knox.ACTION_DEVICE_ADMIN_DISABLED");
                // A failed service start is only logged, so the activity still reaches finish()
                // and does not stay on screen.
                try {
                    startService(intent);
                } catch (Exception e) {
                    logger.warn("Failed to send action {} for KnoxService\n",
                            "com.galsario.streamer.addon.knox.ACTION_DEVICE_ADMIN_DISABLED");
                }
                break;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.trace("");

        final ComponentName admin = new ComponentName(this, AdminReceiver.class);

        Intent intent;
        intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
        // The request code 100 is never checked in onActivityResult; only the result code decides
        // what happens.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logger.trace("");
    }
}
