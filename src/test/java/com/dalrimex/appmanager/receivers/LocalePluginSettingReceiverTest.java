/*
 * Sends plugin fire-setting broadcasts with hand-built bundles to the app's own receiver and
 * checks what comes out. A bundle with action "Application", operation 1 and a non-empty package
 * list starts ComponentOperationService. The service intent carries the operation and packages
 * under the same extra names the bundle used. Other bundles start nothing, and only some of them
 * are logged as "Invalid bundle!". fire() idles the main looper after each broadcast, so the
 * receiver has run before anything is asserted.
 */
package com.dalrimex.appmanager.receivers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalrimex.appmanager.components.service.ComponentOperationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalePluginSettingReceiverTest {
  private final Application application = RuntimeEnvironment.getApplication();

  @Test
  public void aValidSettingStartsTheServiceWithItsOperationAndPackages() {
    fire(setting("Application", 1, "com.example.one", "com.example.two"));

    final Intent started = shadowOf(application).getNextStartedService();
    assertEquals(ComponentOperationService.class.getName(), started.getComponent().getClassName());
    // The service is started with the process-package-operations action, and the package order
    // from the bundle is kept.
    assertEquals("com.dalrimex.appmanager.action.PROCESS_PACKAGE_OPERATIONS", started.getAction());
    assertEquals(1, started.getIntExtra("com.dalrimex.appmanager.extra.OPERATION", -1));
    assertEquals(asList("com.example.one", "com.example.two"), started.getStringArrayListExtra("com.dalrimex.appmanager.extra.PACKAGES"));
  }

  @Test
  public void invalidSettingsAreLoggedAndUninstallOrNoPackagesIgnored() {
    // Five bundles are fired: operation 9, an unknown action, an empty bundle, operation 3, and no
    // packages.
    fire(setting("Application", 9, "com.example.one"));
    fire(setting("Unknown", 1, "com.example.one"));
    fire(new Bundle());
    fire(setting("Application", 3, "com.example.one"));
    fire(setting("Application", 1));

    // None of the five starts the service, and only two of them produce the invalid-bundle log
    // line, so the rest are dropped without that message.
    assertNull(shadowOf(application).getNextStartedService());
    int invalid = 0;
    for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("LocalePluginSettingReceiver")) {
      invalid += item.msg.equals("Invalid bundle!") ? 1 : 0;
    }
    assertEquals(2, invalid);
  }

  /**
   * The packages are copied into a new ArrayList because putStringArrayList takes an ArrayList,
   * while asList returns a fixed-size list view.
   */
  private static Bundle setting(final String action, final int operation, final String... packages) {
    final Bundle bundle = new Bundle();
    bundle.putString("com.dalrimex.appmanager.extra.ACTION", action);
    bundle.putInt("com.dalrimex.appmanager.extra.OPERATION", operation);
    bundle.putStringArrayList("com.dalrimex.appmanager.extra.PACKAGES", new ArrayList<>(asList(packages)));
    return bundle;
  }

  private void fire(final Bundle bundle) {
    // As a Locale/Tasker host sends it, to the receiver that the manifest declares.
    application.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
        .setPackage(application.getPackageName())
        .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
    // The broadcast is delivered through the main looper, so idling it is what runs the receiver's
    // onReceive.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
