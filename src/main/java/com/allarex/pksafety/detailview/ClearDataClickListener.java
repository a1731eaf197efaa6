/*
 * Opens the system settings page for the package named by activity.packageName, where the user can
 * clear its data.
 */
package com.allarex.pksafety.detailview;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/** Opens the system's page for the package, where its data can be cleared. */
class ClearDataClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    ClearDataClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The package scheme tells the settings page which package to show.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.packageName)));
    }
}
