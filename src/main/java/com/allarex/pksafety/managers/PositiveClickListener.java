/*
 * Handles the dialog's positive button by saving the skip box and sending the user to the engine's
 * source, if one is configured.
 */
package com.allarex.pksafety.managers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.allarex.pksafety.app.AppController;

/**
 * Ok of the "not installed" dialog: stores the skip box and opens where the engine is got (Play or
 * a download), when the setting names a place. The check runs again when the user comes back.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    private final RemoteManagerActivity activity;
    /**
     * Must not be null, because onClick calls isEmpty on it.
     */
    private final String pdpEnginePath;

    PositiveClickListener(RemoteManagerActivity activity, String pdpEnginePath) {
        this.activity = activity;
        this.pdpEnginePath = pdpEnginePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppController.saveBoolean(activity, "dont_check_pdp_engine", activity.skipCheckBox.isChecked());
        // With an empty path only the box is saved: the activity stays and the dialog just closes.
        if (!pdpEnginePath.isEmpty()) {
            // The path is parsed as a URI and opened with ACTION_VIEW, so a store link or a web
            // address opens in whichever app handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdpEnginePath)));
        }
    }
}
