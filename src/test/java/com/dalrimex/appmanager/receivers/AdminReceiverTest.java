/*
 * Asking to remove the app's device admin rights must return this exact warning text from
 * onDisableRequested, which the system shows to the user before disabling.
 */
package com.dalrimex.appmanager.receivers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminReceiverTest {
  @Test
  public void aDisableRequestIsAnsweredWithTheWarning() {
    assertEquals("App Manager can no longer manage applications once it is no device administrator.",
        new AdminReceiver().onDisableRequested(RuntimeEnvironment.getApplication(), new Intent(android.app.admin.DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED)));
  }
}
