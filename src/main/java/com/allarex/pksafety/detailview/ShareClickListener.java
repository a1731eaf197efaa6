/*
 * Builds a plain-text summary of the package that the detail activity shows and offers it through
 * the system share sheet. The activity's details and appName are read when the tap happens, not
 * when the listener is made.
 */
package com.allarex.pksafety.detailview;

import android.content.Intent;
import android.view.View;

/** Shares the package's name, version, target SDK, dates and path as text. */
class ShareClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    ShareClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppDetailInfo info = activity.details;
        // Each value is joined in as it is, so a missing field shows as the word null. A result
        // has the app name and package on the first two lines, then lines like "Version: 2.1
        // (42)".
        String text = activity.appName + "\n" + info.getPackageName()
                + "\nVersion: " + info.getVersionName() + " (" + info.getVersionCode() + ")"
                + "\nTarget SDK: " + info.getTargetSdk()
                + "\nInstalled on: " + info.getInstalledOn()
                + "\nUpdated on: " + info.getUpdatedOn()
                + "\nPath: " + info.getPackagePath();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.appName)
                .putExtra(Intent.EXTRA_TEXT, text);
        // The chooser always asks which app to use, titled with the app name, and never goes
        // straight to a default share target.
        activity.startActivity(Intent.createChooser(intent, activity.appName));
    }
}
