/*
 * Checks that DeviceAdminRequestActivity asks the system to add AdminReceiver as device admin.
 * When the user refuses, it starts KnoxService with the admin-disabled action and finishes.
 */
package com.galsario.streamer.addon.knox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.galsario.streamer.addon.knox.receivers.AdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdminRequestActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRefusedAdminRequestIsToldToTheService() {
        // setup runs create through resume, by which point the add-admin request has been started.
        DeviceAdminRequestActivity activity = Robolectric.buildActivity(DeviceAdminRequestActivity.class).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(new ComponentName(app, AdminReceiver.class),
                request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName.class));

        // A cancelled result stands for the user refusing the admin request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        Intent told = shadowOf(app).getNextStartedService();
        assertEquals(KnoxService.class.getName(), told.getComponent().getClassName());
        assertEquals("com.galsario.streamer.addon.knox.ACTION_DEVICE_ADMIN_DISABLED", told.getAction());
        assertTrue(activity.isFinishing());
    }
}
