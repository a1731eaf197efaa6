/*
 * Handles the more-info button: it hands a fixed web address to whichever app views it, then
 * closes the hosting activity.
 */
package com.allarex.pksafety.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** More info of the error dialog: opens the FAQ and closes the dialog. */
class MoreInfoListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    MoreInfoListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The view intent starts first so the browser opens on top. finish then removes only the
        // dialog's own activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/faq/")));
        activity.finish();
    }
}
