package com.allarex.pksafety.detailview;

import android.view.View;

/** Shortest form for the main screen, which opens the system info: the system-info issue fills it in. */
class SensorSeparatorClickListener implements View.OnClickListener {

    SensorSeparatorClickListener(SystemInfoDialogActivity activity) {
    }

    @Override
    public void onClick(View view) {
    }
}
