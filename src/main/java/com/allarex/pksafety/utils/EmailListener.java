/*
 * Handles the e-mail button of the error dialog, keeping the dialog's title so the report can name
 * the error.
 */
package com.allarex.pksafety.utils;

import android.app.Activity;
import android.content.DialogInterface;

/** E-mail of the error dialog: sends the error report about this error and closes the dialog. */
class EmailListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String title;

    EmailListener(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The report is started before finish, while the activity can still launch it.
        ErrorDialogActivity.sendErrorReport(activity, title);
        activity.finish();
    }
}
