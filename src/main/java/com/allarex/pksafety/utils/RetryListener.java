/*
 * Holds only the dialog's activity. Finishing it is the whole action, so any retry depends on the
 * screen that resumes beneath.
 */
package com.allarex.pksafety.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Retry of the error dialog: closes it, so the screen below resumes and tries again (the engine
 * check runs on every resume).
 */
class RetryListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    RetryListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
