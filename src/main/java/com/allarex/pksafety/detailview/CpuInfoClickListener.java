package com.allarex.pksafety.detailview;

import android.view.View;

/**
 * Made by the system info, which attaches it to no view (as the first commit has it): nothing
 * clicks it, so it has nothing to do.
 */
class CpuInfoClickListener implements View.OnClickListener {

    CpuInfoClickListener(SystemInfoDialogActivity activity) {
    }

    @Override
    public void onClick(View view) {
    }
}
