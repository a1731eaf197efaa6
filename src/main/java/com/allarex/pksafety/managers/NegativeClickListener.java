/*
 * Handles the dialog's negative button by saving the skip-check choice and closing the activity
 * behind the dialog.
 */
package com.allarex.pksafety.managers;

import android.content.DialogInterface;

import com.allarex.pksafety.app.AppController;

/** Cancel of the "not installed" dialog: stores the skip box and leaves the engine check. */
class NegativeClickListener implements DialogInterface.OnClickListener {
    private final RemoteManagerActivity activity;

    NegativeClickListener(RemoteManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The box is saved on cancel as well as on ok, so a ticked box turns off the check
        // whichever way the user leaves.
        AppController.saveBoolean(activity, "dont_check_pdp_engine", activity.skipCheckBox.isChecked());
        activity.finish();
    }
}
