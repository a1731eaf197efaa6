/*
 * Flips the static batteryInfoVisible flag and shows or removes the battery list to match. Because
 * the flag is static, every instance of the activity in the process shares it.
 */
package com.allarex.pksafety.detailview;

import android.view.View;

import com.galsario.streamer.addon.knox.R;

/** The battery header of the system info: folds its section in or out. */
class BatterySeparatorClickListener implements View.OnClickListener {
    private final SystemInfoDialogActivity activity;

    BatterySeparatorClickListener(SystemInfoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SystemInfoDialogActivity.batteryInfoVisible = !SystemInfoDialogActivity.batteryInfoVisible;
        // GONE also frees the section's space in the layout, unlike INVISIBLE.
        activity.findViewById(R.id.app_sys_info_battery_List)
                .setVisibility(SystemInfoDialogActivity.batteryInfoVisible ? View.VISIBLE : View.GONE);
    }
}
