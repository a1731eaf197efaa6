/*
 * Flips the static networkInfoVisible flag and shows or removes the network section to match.
 * Because the flag is static, every instance of the activity in the process shares it.
 */
package com.allarex.pksafety.detailview;

import android.view.View;

import com.galsario.streamer.addon.knox.R;

/** The network header of the system info: folds its section in or out. */
class NetworkSeparatorClickListener implements View.OnClickListener {
    private final SystemInfoDialogActivity activity;

    NetworkSeparatorClickListener(SystemInfoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SystemInfoDialogActivity.networkInfoVisible = !SystemInfoDialogActivity.networkInfoVisible;
        // GONE also frees the section's space in the layout.
        activity.findViewById(R.id.app_sys_info_network_info)
                .setVisibility(SystemInfoDialogActivity.networkInfoVisible ? View.VISIBLE : View.GONE);
    }
}
