/*
 * Shows UninstallDialogFragment on a plain AppCompatActivity and presses its positive button,
 * checking that the admin component is deactivated and the delete intent for the app's own package
 * is started. When no activity can take that intent, a toast must say so instead. pressOk idles
 * the main looper after show so the dialog exists, and after the click so its work has run.
 */
package com.dalrimex.appmanager.dialogs.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalrimex.appmanager.receivers.AdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UninstallDialogFragmentTest {
  private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

  @Test
  public void okRemovesTheAdminAndOpensTheUninstallerForThisApp() {
    final DevicePolicyManager devicePolicyManager = activity.getSystemService(DevicePolicyManager.class);
    final ComponentName admin = new ComponentName(activity, AdminReceiver.class);
    // Makes AdminReceiver an active admin, so the test can see OK remove it.
    shadowOf(devicePolicyManager).setActiveAdmin(admin);

    pressOk();

    assertFalse(devicePolicyManager.isAdminActive(admin));
    final Intent uninstall = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
    // The package comes from the app's own package name.
    assertEquals("package:com.galsario.streamer.addon.knox", uninstall.getDataString());
  }

  @Test
  public void withoutAnUninstallerItSaysSo() {
    // checkActivities(true) makes starting an activity that no component resolves throw, which is
    // the case for the delete intent here.
    shadowOf(activity.getApplication()).checkActivities(true);

    pressOk();

    assertEquals("App Manager could not be uninstalled.", ShadowToast.getTextOfLatestToast());
  }

  private void pressOk() {
    final UninstallDialogFragment dialog = new UninstallDialogFragment();
    dialog.show(activity.getSupportFragmentManager(), null);
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
