/*
 * Checks how the settings screen's license checker reports results. When the store answers
 * NOT_LICENSED, the checker's LiveData, the static LicenseChecker state and the stored
 * "is_license_valid" preference all turn false. A widget update broadcast then reaches the app
 * manager's own widget provider but not the other installed provider. The second test shows that a
 * granted license needs no further check and is not taken back by a later refusal. The store
 * answer and LicenseChecker.lastResult are static, so tearDown resets them after every test.
 */
package com.dalrimex.appmanager.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.allarex.pksafety.widget.SimpleWidgetProvider;
import com.dalrimex.appmanager.receivers.ApplicationsWidgetProvider;
import com.dalrimex.appmanager.ui.settings.SettingsActivity;
import com.dalrimex.licensing.LicenseCheckerLifecycle;

import lib.common.licensing.LicenseChecker;
import lib.common.licensing.VendingLicenseChecker;
import lib.core.concurrent.MainLooperWait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerLifecycleTest {
  private final Application application = RuntimeEnvironment.getApplication();

  @After
  public void tearDown() {
    VendingLicenseChecker.setAnswer(VendingLicenseChecker.NOT_LICENSED);
    // The shared last result outlives the test instance, so it is returned to -1 here to keep one
    // test's outcome from leaking into the next.
    LicenseChecker.lastResult.set(-1);
  }

  @Test
  public void theSettingsAreNotLicensedAndTheAppManagersWidgetsAreRedrawn() throws Exception {
    // Both providers are registered as installed so that the broadcast check at the end can tell
    // which one was targeted.
    provider(ApplicationsWidgetProvider.class);
    provider(SimpleWidgetProvider.class);

    final LicenseCheckerLifecycle<?> checker = Robolectric.buildActivity(SettingsActivity.class).setup().get().getLicenseChecker();
    // The check completes asynchronously, so the test waits until the result code equals
    // NOT_LICENSED before reading the other state.
    MainLooperWait.until(() -> Integer.valueOf(VendingLicenseChecker.NOT_LICENSED).equals(checker.resultCode.getValue()));

    assertFalse(checker.licenseValid.getValue());
    assertFalse(LicenseChecker.isLicensed());
    assertEquals("false", PreferenceManager.getDefaultSharedPreferences(application).getString("is_license_valid", null));
    final List<String> updated = new ArrayList<>();
    // Only APPWIDGET_UPDATE broadcasts are kept, recorded by the class name of their target
    // component.
    for (final Intent intent : shadowOf(application).getBroadcastIntents()) {
      if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
        updated.add(intent.getComponent().getClassName());
      }
    }
    assertTrue(updated.contains(ApplicationsWidgetProvider.class.getName()));
    assertFalse(updated.contains(SimpleWidgetProvider.class.getName()));
  }

  @Test
  public void aLicenceThatTheStoreGrantsIsValidAndNotCheckedAgain() throws Exception {
    // Any store answer other than NOT_LICENSED is set here, and the test expects it to make the
    // license valid.
    VendingLicenseChecker.setAnswer(593);
    final LicenseCheckerLifecycle<?> checker = Robolectric.buildActivity(SettingsActivity.class).setup().get().getLicenseChecker();
    MainLooperWait.until(() -> Boolean.TRUE.equals(checker.licenseValid.getValue()));
    assertFalse(LicenseChecker.isCheckRequired());

    VendingLicenseChecker.setAnswer(VendingLicenseChecker.NOT_LICENSED);
    // The store now refuses, yet after the looper runs the license stays valid, matching the
    // isCheckRequired result of false above.
    checker.checkLicense(false);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(checker.licenseValid.getValue());
  }

  /**
   * Registers the given class as an installed widget provider with the shadow widget manager, so
   * update broadcasts can be aimed at it.
   */
  private void provider(final Class<?> type) {
    final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
    info.provider = new ComponentName(application, type);
    shadowOf(AppWidgetManager.getInstance(application)).addInstalledProvider(info);
  }
}
