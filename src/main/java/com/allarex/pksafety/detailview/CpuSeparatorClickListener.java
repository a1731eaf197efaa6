/*
 * Flips the static cpuInfoVisible flag and shows or removes the hardware section to match. Because
 * the flag is static, every instance of the activity in the process shares it.
 */
package com.allarex.pksafety.detailview;

import android.view.View;

import com.galsario.streamer.addon.knox.R;

/** The CPU header of the system info: folds its section in or out. */
class CpuSeparatorClickListener implements View.OnClickListener {
    private final SystemInfoDialogActivity activity;

    CpuSeparatorClickListener(SystemInfoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SystemInfoDialogActivity.cpuInfoVisible = !SystemInfoDialogActivity.cpuInfoVisible;
        // GONE also frees the section's space in the layout.
        activity.findViewById(R.id.app_sys_info_hw_info)
                .setVisibility(SystemInfoDialogActivity.cpuInfoVisible ? View.VISIBLE : View.GONE);
    }
}
