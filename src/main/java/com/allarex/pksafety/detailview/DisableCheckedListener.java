/*
 * Sends the package name and the activity to the PackageDisabler singleton. Checking the box
 * disables the package; unchecking it enables the package.
 */
package com.allarex.pksafety.detailview;

import android.widget.CompoundButton;

import lib.device.core.policy.PackageDisabler;

/** Checked disables the package, unchecked enables it. */
class DisableCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final PackageDetailDialogActivity activity;

    DisableCheckedListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on any change of the checked state, including setChecked or toggle from code.
        // Setting the box in code therefore also disables or enables the package.
        if (isChecked) {
            PackageDisabler.getInstance().disablePackage(activity.packageName, activity);
        } else {
            PackageDisabler.getInstance().enablePackage(activity.packageName, activity);
        }
    }
}
