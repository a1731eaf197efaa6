package com.allarex.pksafety.detailview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Shortest form for the main screen, which opens the system info: the system-info issue fills it in. */
class PowerReceiver extends BroadcastReceiver {

    PowerReceiver(SystemInfoDialogActivity activity) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
