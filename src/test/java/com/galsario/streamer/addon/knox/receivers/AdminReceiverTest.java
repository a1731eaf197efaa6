/*
 * Checks that AdminReceiver is declared as a device admin receiver with readable metadata and that
 * it returns the disable warning string.
 */
package com.galsario.streamer.addon.knox.receivers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.addon.remote.StringResIds;

@RunWith(RobolectricTestRunner.class)
public class AdminReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theReceiverIsADeviceAdminThatWarnsBeforeItIsDisabled() throws Exception {
        // GET_META_DATA is needed so DeviceAdminInfo can read the receiver's device-admin
        // metadata; its constructor throws if that metadata is missing or malformed.
        List<ResolveInfo> admins = app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        ResolveInfo receiver = admins.stream()
                .filter(info -> info.activityInfo.name.equals(AdminReceiver.class.getName())).findFirst().get();
        assertEquals(AdminReceiver.class.getName(), new DeviceAdminInfo(app, receiver).getReceiverName());

        CharSequence warning = new AdminReceiver().onDisableRequested(app,
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED));
        assertEquals(app.getString(StringResIds.DISABLE_ADMIN_WARNING), warning.toString());
    }
}
