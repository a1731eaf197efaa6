/*
 * toggle flips the box, and the box's change listener does the actual disabling or enabling. Box
 * state and package state move together.
 */
package com.allarex.pksafety.detailview;

import android.view.View;

/** The disable button flips the disable check box, which disables or enables the package. */
class DisableClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    DisableClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.disableCheckBox.toggle();
    }
}
