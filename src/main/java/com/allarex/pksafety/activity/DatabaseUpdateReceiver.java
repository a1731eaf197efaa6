/*
 * Dispatches on the intent's action string against the activity it was built with; any other
 * action is ignored. The section numbers 0 and 109 are passed to showSection as they stand.
 */
package com.allarex.pksafety.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The main screen's local broadcasts: a finished load shows the all-packages section again, a
 * certificate from the package detail lists the packages signed with it, and a refresh request
 * reloads the package database.
 */
class DatabaseUpdateReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    DatabaseUpdateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("update_database_complete".equals(action)) {
            activity.showSection(0);
        } else if ("show_certificate_match".equals(action)) {
            // The certificate is stored on the activity before the switch, so the section can read
            // it when it is shown.
            activity.certificate = intent.getStringExtra("package_certificate");
            activity.showSection(109);
        } else if ("refresh_database".equals(action)) {
            // PackageLoaderTask is an inner class of the activity, hence activity.new; each
            // broadcast builds a fresh task.
            activity.new PackageLoaderTask(activity).execute();
        }
    }
}
