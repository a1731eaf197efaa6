/*
 * Builds a send intent with recipient, subject and body, and shows it through a chooser titled
 * with the report text.
 */
package com.allarex.pksafety.detailview;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

/** Mails the report and the user's reason to support. */
class ReportBloatwareListener implements DialogInterface.OnClickListener {
    private final PackageDetailDialogActivity activity;
    private final String report;
    private final EditText reason;

    ReportBloatwareListener(PackageDetailDialogActivity activity, String report, EditText reason) {
        this.activity = activity;
        this.report = report;
        this.reason = reason;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The message/rfc822 type narrows the chooser to mail apps. The subject joins the report
        // and the package, so report Report and package com.x give Report: com.x. The body is the
        // reason as typed at click time.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"})
                .putExtra(Intent.EXTRA_SUBJECT, report + ": " + activity.packageName)
                .putExtra(Intent.EXTRA_TEXT, reason.getText().toString());
        activity.startActivity(Intent.createChooser(intent, report));
    }
}
