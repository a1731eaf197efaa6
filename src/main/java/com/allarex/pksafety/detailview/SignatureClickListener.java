/*
 * Passes a tap on the signature entry to the detail activity's sendCertificateBroadcast; the
 * tapped view is ignored.
 */
package com.allarex.pksafety.detailview;

import android.view.View;

class SignatureClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    SignatureClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendCertificateBroadcast();
    }
}
