/*
 * Calls the activity's saveSettings on every change of a switch. The button and its new state are
 * ignored, so one instance can serve several switches.
 */
package com.allarex.pksafety.detailview;

import android.widget.CompoundButton;

/** Saves the favourite and widget settings of the package. */
class WidgetCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final PackageDetailDialogActivity activity;

    WidgetCheckedListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.saveSettings();
    }
}
