/*
 * Stores the looked-up device names on the activity, then calls updateViews. This order lets
 * updateViews read the new names.
 */
package com.allarex.pksafety.detailview;

import com.jaredrummler.android.device.DeviceName;

/**
 * The device names for the system info, which fills its views once they are known. The library
 * falls back to the Build values when its database has no entry, so info is never null.
 */
class DeviceInfoCallback implements DeviceName.Callback {
    private final SystemInfoDialogActivity activity;

    DeviceInfoCallback(SystemInfoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(DeviceName.DeviceInfo info, Exception error) {
        // A later call replaces the stored names and refreshes the views again.
        activity.deviceInfo = info;
        activity.updateViews();
    }
}
