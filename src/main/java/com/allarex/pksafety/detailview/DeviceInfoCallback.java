package com.allarex.pksafety.detailview;

import com.jaredrummler.android.device.DeviceName;

/** Shortest form for the main screen, which opens the system info: the system-info issue fills it in. */
class DeviceInfoCallback implements DeviceName.Callback {

    DeviceInfoCallback(SystemInfoDialogActivity activity) {
    }

    @Override
    public void onFinished(DeviceName.DeviceInfo info, Exception error) {
    }
}
