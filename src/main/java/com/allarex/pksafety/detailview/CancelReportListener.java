/*
 * Closes the report dialog from whichever button it is set on, sending nothing.
 */
package com.allarex.pksafety.detailview;

import android.content.DialogInterface;

class CancelReportListener implements DialogInterface.OnClickListener {

    CancelReportListener(PackageDetailDialogActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
