/*
 * Starts PermissionDetailsActivity with an intent that carries no extras, so that screen gets
 * nothing about the package from this intent.
 */
package com.allarex.pksafety.detailview;

import android.content.Intent;
import android.view.View;

class PermissionListClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    PermissionListClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PermissionDetailsActivity.class));
    }
}
