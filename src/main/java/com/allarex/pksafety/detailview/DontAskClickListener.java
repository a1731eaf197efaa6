/*
 * The preference name passed in picks which message is silenced, so one listener class serves
 * several dialogs.
 */
package com.allarex.pksafety.detailview;

import android.app.Dialog;
import android.view.View;

import com.allarex.pksafety.app.AppController;

/** Stores that the message is not to be shown again, and closes it. */
class DontAskClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;
    private final Dialog dialog;
    private final String preferenceName;

    DontAskClickListener(PackageDetailDialogActivity activity, Dialog dialog, String preferenceName) {
        this.activity = activity;
        this.dialog = dialog;
        this.preferenceName = preferenceName;
    }

    @Override
    public void onClick(View v) {
        // Only true is ever written here; nothing in this class resets it.
        AppController.saveBoolean(activity, preferenceName, true);
        dialog.dismiss();
    }
}
