/*
 * Starts the system uninstall flow for the shown package by sending ACTION_DELETE with a package:
 * URI. The user confirms the removal there.
 */
package com.allarex.pksafety.detailview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    UninstallClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.packageName)));
    }
}
