/*
 * Starts RemoteManagerActivity from the support warning, then finishes the warning. Pressing back
 * from the new screen therefore does not return to the warning.
 */
package com.allarex.pksafety.activity;

import android.content.Intent;
import android.view.View;

import com.allarex.pksafety.managers.RemoteManagerActivity;

/** Try PDP Engine of the Samsung-support warning: the engine check takes over. */
class TryPdpClickListener implements View.OnClickListener {
    private final DialogSamsungSupportActivity activity;

    TryPdpClickListener(DialogSamsungSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, RemoteManagerActivity.class));
        activity.finish();
    }
}
