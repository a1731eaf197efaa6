/*
 * Exercises ApplicationSettings against its own named preferences file. It checks the default of
 * every getter, that scheduleRateDialog stores a future time, and that directly written values are
 * seen by both the settings object and its Lifecycle LiveData holder. It also checks the one-time
 * migration the constructor runs and the fallback to defaults when stored values cannot be parsed.
 * The preferences field opens the same file, so tests can plant values before constructing the
 * settings and then inspect what the constructor wrote.
 */
package com.dalrimex.appmanager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalrimex.appmanager.ui.application.filter.models.ApplicationFilter;
import com.dalrimex.models.NightMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private final SharedPreferences preferences =
      context.getSharedPreferences("com.dalrimex.appmanager.settings.ApplicationSettings", Context.MODE_PRIVATE);

  @Test
  public void readsItsKeysWithTheirDefaultsAndWritesThem() {
    final ApplicationSettings settings = new ApplicationSettings(context);
    assertFalse(settings.isRefundPolicyAgreed());
    assertSame(ApplicationFilter.DEFAULT, settings.getApplicationFilter());
    assertTrue(settings.isConflictCheckEnabled());
    assertNull(settings.getPassword());
    assertTrue(settings.isSendUsageStatistics());
    assertTrue(settings.isShowChangelog());
    assertEquals(NightMode.Dark, settings.getNightMode());
    final Date next = settings.scheduleRateDialog();
    assertTrue(next.after(new Date()));
    // The returned date and the stored "show_rate_dialog_delay" millis are the same instant.
    assertEquals(next.getTime(), preferences.getLong("show_rate_dialog_delay", 0L));

    // "{}" is a readable filter, so the filter read back afterwards is a new object and no longer
    // DEFAULT.
    preferences.edit().putBoolean("agreed_to_refund_policy", true).putInt("theme", NightMode.Light.getId())
        .putString("application_list_filter", "{}").commit();
    final ApplicationSettings.Lifecycle lifecycle = new ApplicationSettings.Lifecycle(ProcessLifecycleOwner.get());
    assertTrue(lifecycle.refundPolicyAgreed.getValue());
    assertEquals(NightMode.Light, lifecycle.nightMode.getValue());
    assertNotSame(ApplicationFilter.DEFAULT, settings.getApplicationFilter());
  }

  @Test
  public void upgradesOldVersionsOnce() {
    // With no stored version, the constructor turns "use_fingerprint" false into "use_biometrics"
    // false, removes the old key and records version 3.
    preferences.edit().putBoolean("use_fingerprint", false).commit();
    new ApplicationSettings(context);
    assertFalse(preferences.getBoolean("use_biometrics", true));
    assertFalse(preferences.contains("use_fingerprint"));
    assertEquals(3, preferences.getInt("application_settings_version", 0));

    // From version 2 with no keys at all, the upgrade still writes "use_biometrics" as true, since
    // reading it with a default of false returns true.
    preferences.edit().clear().putInt("application_settings_version", 2).commit();
    new ApplicationSettings(context);
    assertTrue(preferences.getBoolean("use_biometrics", false));

    // At version 3 nothing migrates: the old key survives and the new one is never written, which
    // is what makes the upgrade run once.
    preferences.edit().clear().putInt("application_settings_version", 3).putBoolean("use_fingerprint", false).commit();
    new ApplicationSettings(context);
    assertTrue(preferences.contains("use_fingerprint"));
    assertFalse(preferences.contains("use_biometrics"));
  }

  @Test
  public void unreadableValuesFallBackToTheDefaults() {
    // Broken JSON and the unknown theme id 99 fall back to ApplicationFilter.DEFAULT and
    // NightMode.Dark.
    preferences.edit().putString("application_list_filter", "{not json").putInt("theme", 99).commit();
    final ApplicationSettings settings = new ApplicationSettings(context);
    assertSame(ApplicationFilter.DEFAULT, settings.getApplicationFilter());
    assertEquals(NightMode.Dark, settings.getNightMode());
  }
}
