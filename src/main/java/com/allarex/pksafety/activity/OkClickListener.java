/*
 * Finishes the support warning activity when OK is tapped, so it leaves the back stack and stores
 * no choice.
 */
package com.allarex.pksafety.activity;

import android.view.View;

/** OK of the Samsung-support warning: closes it. */
class OkClickListener implements View.OnClickListener {
    private final DialogSamsungSupportActivity activity;

    OkClickListener(DialogSamsungSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
