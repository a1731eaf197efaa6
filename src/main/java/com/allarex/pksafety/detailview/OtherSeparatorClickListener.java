/*
 * Flips the static otherInfoVisible flag and shows or removes the other list to match. Because the
 * flag is static, every instance of the activity in the process shares it.
 */
package com.allarex.pksafety.detailview;

import android.view.View;

import com.galsario.streamer.addon.knox.R;

/** The storage header of the system info: folds its section in or out. */
class OtherSeparatorClickListener implements View.OnClickListener {
    private final SystemInfoDialogActivity activity;

    OtherSeparatorClickListener(SystemInfoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SystemInfoDialogActivity.otherInfoVisible = !SystemInfoDialogActivity.otherInfoVisible;
        // GONE also frees the section's space in the layout.
        activity.findViewById(R.id.app_sys_info_other_List)
                .setVisibility(SystemInfoDialogActivity.otherInfoVisible ? View.VISIBLE : View.GONE);
    }
}
