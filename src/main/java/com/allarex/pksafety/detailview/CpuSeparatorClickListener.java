package com.allarex.pksafety.detailview;

import android.view.View;

/** Shortest form for the main screen, which opens the system info: the system-info issue fills it in. */
class CpuSeparatorClickListener implements View.OnClickListener {

    CpuSeparatorClickListener(SystemInfoDialogActivity activity) {
    }

    @Override
    public void onClick(View view) {
    }
}
