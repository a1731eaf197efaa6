/*
 * Positive button of the bloatware dialog, which leaves the whole disable to the activity's
 * disableAllPackages, passing the context given at construction.
 */
package com.allarex.pksafety.activity;

import android.content.Context;
import android.content.DialogInterface;

/** Confirming the bulk action disables every package on the bloatware list. */
class BloatwareConfirmCallback implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final Context context;

    BloatwareConfirmCallback(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.disableAllPackages(context);
    }
}
