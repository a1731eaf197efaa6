/*
 * Passes the activity, the clicked button's text and the app name to showReportDialog.
 */
package com.allarex.pksafety.detailview;

import android.view.View;
import android.widget.Button;

/** Asks whether the package's bloatware listing is right; the button's text is the title. */
class ReportClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    ReportClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the listener is set only on a Button; any other view throws
        // ClassCastException.
        activity.showReportDialog(activity, ((Button) v).getText().toString(), activity.appName);
    }
}
