/*
 * Builds and shows a two-button confirmation in one call, wiring the caller's listeners to OK and
 * Cancel.
 */
package com.allarex.pksafety.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BulkActionHelper {

    /** Asks before a bulk action; OK runs it, Cancel leaves everything as it is. */
    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener confirm,
                                         DialogInterface.OnClickListener cancel) {
        // show() needs an activity context to attach its window. Either listener may be null, and
        // then that button only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, confirm)
                .setNegativeButton(android.R.string.cancel, cancel)
                .show();
    }
}
