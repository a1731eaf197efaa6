/*
 * Flips the static sensorInfoVisible flag and shows or removes the sensor list to match. Because
 * the flag is static, every instance of the activity in the process shares it.
 */
package com.allarex.pksafety.detailview;

import android.view.View;

import com.galsario.streamer.addon.knox.R;

/** The sensor header of the system info: folds its section in or out. */
class SensorSeparatorClickListener implements View.OnClickListener {
    private final SystemInfoDialogActivity activity;

    SensorSeparatorClickListener(SystemInfoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SystemInfoDialogActivity.sensorInfoVisible = !SystemInfoDialogActivity.sensorInfoVisible;
        // GONE also frees the section's space in the layout.
        activity.findViewById(R.id.app_sys_info_sensor_List)
                .setVisibility(SystemInfoDialogActivity.sensorInfoVisible ? View.VISIBLE : View.GONE);
    }
}
