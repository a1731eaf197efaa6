package com.allarex.pksafety.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The bulk action that enables every disabled package. Shortest form for the main screen: the
 * package-disabling issue fills in the work; this only closes the progress dialog.
 */
class EnableAllThread extends Thread {
    private final MainActivity activity;
    private final ProgressDialog progress;

    EnableAllThread(MainActivity activity, Context context, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });
    }
}
