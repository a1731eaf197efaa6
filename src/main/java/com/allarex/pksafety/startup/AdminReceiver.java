package com.allarex.pksafety.startup;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component that the main screen removes before it uninstalls the app. Shortest
 * form for the main screen: the package-disabling issue points it at the device-admin receiver
 * that the app registers.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
