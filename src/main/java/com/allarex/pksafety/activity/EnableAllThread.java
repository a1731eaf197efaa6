/*
 * Worker thread that walks every stored package record, asks the disabler whether each is enabled
 * and enables only those that are not, so already enabled packages get no call. Afterwards it
 * resets disable_tost and posts the progress dialog's dismissal to the activity's handler.
 */
package com.allarex.pksafety.activity;

import android.app.ProgressDialog;
import android.content.Context;

import com.allarex.pksafety.app.AppController;

import app.packages.core.model.PackageInfo;
import io.realm.Realm;
import lib.device.core.policy.PackageDisabler;

/**
 * The bulk action that enables every disabled package, then clears the toast flag that was set
 * for it and closes the progress dialog.
 */
class EnableAllThread extends Thread {
    private final MainActivity activity;
    private final Context context;
    private final ProgressDialog progress;

    EnableAllThread(MainActivity activity, Context context, ProgressDialog progress) {
        this.activity = activity;
        this.context = context;
        this.progress = progress;
    }

    @Override
    public void run() {
        PackageDisabler disabler = PackageDisabler.getInstance();
        // Covers all records, not only bloatware, so any stored package that is disabled gets
        // enabled.
        for (PackageInfo row : Realm.getDefaultInstance().where(PackageInfo.class).findAll()) {
            if (!disabler.isPackageEnabled(row.getPackageName(), context)) {
                disabler.enablePackage(row.getPackageName(), context);
            }
        }
        AppController.saveBoolean(context, "disable_tost", false);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });
    }
}
