/*
 * Negative button of the bloatware dialog: it only dismisses the dialog and keeps nothing from the
 * activity it is given.
 */
package com.allarex.pksafety.activity;

import android.content.DialogInterface;

class BloatwareCancelCallback implements DialogInterface.OnClickListener {

    BloatwareCancelCallback(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
