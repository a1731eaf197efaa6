/*
 * Builds an explicit launcher intent for the package's launch activity and starts it.
 */
package com.allarex.pksafety.detailview;

import android.content.Intent;
import android.view.View;

/** Starts the package's launcher activity; the button is enabled only when it has one. */
class RunClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    RunClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The class name comes from getLaunchActivityName at click time. FLAG_ACTIVITY_NEW_TASK
        // starts the package in its own task rather than in this activity's task.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(activity.packageName, activity.getLaunchActivityName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
