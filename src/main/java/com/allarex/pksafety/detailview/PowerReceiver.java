/*
 * Each battery broadcast hands its intent to the activity, then the battery list view's text is
 * rewritten.
 */
package com.allarex.pksafety.detailview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galsario.streamer.addon.knox.R;

/** The battery broadcasts of the system info: its battery section shows the latest state. */
class PowerReceiver extends BroadcastReceiver {
    private final SystemInfoDialogActivity activity;

    PowerReceiver(SystemInfoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // updateBatteryInfo runs before getBatteryInfo is read, so the text shown is read after
        // this broadcast's intent has been handed over.
        activity.updateBatteryInfo(intent);
        ((TextView) activity.findViewById(R.id.app_sys_info_battery_List)).setText(activity.getBatteryInfo());
    }
}
