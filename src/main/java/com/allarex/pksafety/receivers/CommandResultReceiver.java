/*
 * Records the outcome of commands reported back by broadcast, using the "Command" extra to pick a
 * stored flag and the "Result" extra to decide whether that flag changes. For the SVOICE,
 * FACTORY_RESET and STATUS_BAR pairs, only a result of "OK" writes the flag; any other result
 * leaves the earlier value in place. The package commands instead write "License_activated" both
 * ways, and PACKAGE_DISABLE also shows a toast on failure.
 */
package com.allarex.pksafety.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.allarex.pksafety.app.AppController;

public class CommandResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String cmd = intent.getStringExtra("Command");
        String result = intent.getStringExtra("Result");
        // A broadcast without both extras tells nothing.
        if (cmd == null || result == null) {
            return;
        }

        // Command names not listed here match no case and cause no write.
        switch (cmd) {
            case "SVOICE_DISABLE":
                if (result.contentEquals("OK")) {
                    AppController.saveString(context, "SVOICE_STATUS", "FALSE");
                }
                break;
            case "SVOICE_ENABLE":
                if (result.contentEquals("OK")) {
                    AppController.saveString(context, "SVOICE_STATUS", "TRUE");
                }
                break;
            case "FACTORY_RESET_DISABLE":
                if (result.contentEquals("OK")) {
                    AppController.saveString(context, "FACTORY_RESET_STATUS", "FALSE");
                }
                break;
            case "FACTORY_RESET_ENABLE":
                if (result.contentEquals("OK")) {
                    AppController.saveString(context, "FACTORY_RESET_STATUS", "TRUE");
                }
                break;
            case "STATUS_BAR_HIDE":
                if (result.contentEquals("OK")) {
                    // This key holds the hide state: "TRUE" after a successful hide, "FALSE" after
                    // a successful show.
                    AppController.saveString(context, "STATUS_BAR_HIDE", "TRUE");
                }
                break;
            case "STATUS_BAR_SHOW":
                if (result.contentEquals("OK")) {
                    AppController.saveString(context, "STATUS_BAR_HIDE", "FALSE");
                }
                break;
            case "PACKAGE_DISABLE":
                // When the stored "disable_tost" flag is true, a failed result is treated as
                // success. Example: Result "ERR" with the flag true stores License_activated true
                // and shows no toast.
                if (result.contentEquals("OK") || AppController.loadBoolean(context, "disable_tost")) {
                    AppController.loadBoolean(context, "disable_tost");
                    AppController.saveBoolean(context, "License_activated", true);
                } else {
                    AppController.saveBoolean(context, "License_activated", false);
                    Toast.makeText(context, "Package not disabled restart PDP Engine", Toast.LENGTH_SHORT).show();
                }
                break;
            // Unlike PACKAGE_DISABLE, this case ignores the "disable_tost" flag in its decision
            // and shows no toast on failure; a non-OK result only stores false.
            case "PACKAGE_ENABLE":
                if (result.contentEquals("OK")) {
                    AppController.loadBoolean(context, "disable_tost");
                    AppController.saveBoolean(context, "License_activated", true);
                } else {
                    AppController.saveBoolean(context, "License_activated", false);
                }
                break;
        }
    }
}
