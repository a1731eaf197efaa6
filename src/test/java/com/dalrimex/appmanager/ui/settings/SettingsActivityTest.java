/*
 * Tests the settings screen, which shows in R.id.primary_content the page named by the FRAGMENT
 * extra, or the main page when none is given. open() builds a new activity each time and replaces
 * both controller and activity. page(), row(), click() and dialogFragment() read the current page,
 * so they only work after open(). row() looks up a preference by title among the page's top-level
 * items, and click() taps that preference's laid-out row and then idles. Values that a test needs
 * present before the screen reads them are written with commit(), which stores them at once.
 * Covered are navigation between pages, the development and widget rows, the theme, the password
 * switch and prompt, and the colour and locale dialogs.
 */
package com.dalrimex.appmanager.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.receivers.ApplicationsWidgetProvider;
import com.dalrimex.appmanager.ui.authentication.AuthenticationActivity;
import com.dalrimex.appmanager.ui.authentication.AuthenticationMode;
import com.dalrimex.appmanager.ui.development.DevelopmentSettingsActivity;
import com.dalrimex.appmanager.ui.files.manager.FileManagerActivity;
import com.dalrimex.appmanager.ui.launcher.conflicting.UninstallConflictingActivity;
import com.dalrimex.appmanager.ui.settings.sections.GeneralSettingsFragment;
import com.dalrimex.appmanager.ui.settings.sections.SecuritySettingsFragment;
import com.dalrimex.appmanager.ui.settings.sections.SettingsFragment;
import com.dalrimex.appmanager.ui.settings.sections.WidgetSettingsFragment;
import com.dalrimex.appmanager.ui.widget.configure.ConfigureWidgetActivity;
import com.dalrimex.models.NightMode;
import com.dalrimex.preference.ColorPickerPreference;
import com.dalrimex.preference.ColorPickerPreferenceDialogFragment;
import com.dalrimex.preference.LocalePreference;
import com.galsario.streamer.addon.knox.R;

import base.common.app.ui.about.policy.PrivacyPolicyFragment;
import lib.common.preference.LocalePreferenceDialogFragment;
import lib.base.app.settings.WidgetSettings;
import lib.core.app.BaseApplication;
import shared.core.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SettingsActivityTest {
  private ActivityController<SettingsActivity> controller;

  private SettingsActivity activity;

  @Before
  public void setUp() {
    // The lock flag is static and shared across tests, so it is cleared to keep the password
    // prompt from appearing unless a test sets one up.
    BaseActivity.setLocked(false);
  }

  @Test
  public void showsTheMainPageOrTheNamedOneAndNestedPagesComeBackWithTheirTitles() {
    open(null);
    assertTrue(page() instanceof SettingsFragment);
    assertEquals("Settings", activity.getTitle());
    assertEquals(FileManagerActivity.class.getName(), row("Manage files").getIntent().getComponent().getClassName());
    assertEquals(UninstallConflictingActivity.class.getName(), row("Conflicting applications").getIntent().getComponent().getClassName());
    // The development options row is absent while that preference is off.
    assertNull(row("Development options"));

    click(row("Privacy policy"));
    assertTrue(page() instanceof PrivacyPolicyFragment);
    assertEquals("Privacy policy", activity.getTitle());
    assertTrue(activity.onSupportNavigateUp());
    idle();
    assertTrue(page() instanceof SettingsFragment);
    assertEquals("Settings", activity.getTitle());

    click(row("General"));
    assertTrue(page() instanceof GeneralSettingsFragment);
    assertEquals("General", activity.getTitle());
    assertTrue(activity.onSupportNavigateUp());
    // The first Up goes from General back to the main page; the second, at the main page, finishes
    // the activity.
    activity.onSupportNavigateUp();
    assertTrue(activity.isFinishing());

    open(SecuritySettingsFragment.class.getName());
    assertTrue(page() instanceof SecuritySettingsFragment);
    // Naming PrivacyPolicyFragment in the extra does not open it: the main page is shown.
    open(PrivacyPolicyFragment.class.getName());
    assertTrue(page() instanceof SettingsFragment);
  }

  @Test
  public void theDevelopmentOptionsAreListedWhileTheyAreOn() {
    // commit() writes at once, so the flag is set before the page builds its rows.
    BaseApplication.settings().preferences.edit().putBoolean("development_options_enabled", true).commit();
    open(null);
    click(row("Development options"));
    final Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(DevelopmentSettingsActivity.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void theWidgetsPageListsEachPlacedWidgetAndOpensItsConfiguration() {
    open(WidgetSettingsFragment.class.getName());
    // With no widget placed, the widgets page shows a "No widgets" row with a summary.
    assertTrue(row("No widgets").getSummary().length() > 0);

    // createWidget registers a placed widget for the provider and returns its id.
    final int widgetId = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(ApplicationsWidgetProvider.class, R.layout.appmanager_widget);
    new WidgetSettings(activity).setApplications(widgetId, Set.of("com.example.notes", "com.example.chat"));
    open(null);
    click(row("Widgets"));
    // The widget's row is found by the title "Enter title", and its summary counts the two stored
    // packages.
    assertEquals("2 applications", row("Enter title").getSummary().toString());
    click(row("Enter title"));
    final Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ConfigureWidgetActivity.class.getName(), started.getComponent().getClassName());
    // getIntExtra falls back to 0, so the widget's own id must actually be passed in the intent.
    assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
  }

  @Test
  public void theChosenThemeIsAppliedStoredAndTheScreenRecreated() {
    open(GeneralSettingsFragment.class.getName());
    // The shown instance is kept because applying a theme recreates the activity, and the
    // controller then holds the new one.
    final SettingsActivity shown = activity;
    assertEquals("Dark", row("Theme").getSummary().toString());
    click(row("Theme"));
    final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) dialogFragment().getDialog();
    // The theme starts as "Dark"; row 0 of the dialog is the light theme.
    shadowOf(dialog.getListView()).performItemClick(0);
    idle();

    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    assertEquals(NightMode.Light, BaseApplication.settings().getNightMode());
    // A different instance in the controller shows the screen was recreated.
    assertTrue(controller.get() != shown);
  }

  @Test
  public void thePasswordSwitchTurnsBackOffWithoutAPasswordAndOffForgetsIt() {
    open(SecuritySettingsFragment.class.getName());
    final SwitchPreference usePassword = (SwitchPreference) row("Use a password");
    click(usePassword);
    // Turning the switch on starts AuthenticationActivity for a result, in ChangePassword mode.
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(AuthenticationActivity.class.getName(), request.getComponent().getClassName());
    assertEquals(AuthenticationMode.ChangePassword, request.getSerializableExtra("com.dalrimex.appmanager.extra.MODE"));

    // A cancelled result turns the switch back off and shows a toast.
    shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
    idle();
    assertFalse(usePassword.isChecked());
    assertEquals("You must set a password", ShadowToast.getTextOfLatestToast());

    click(usePassword);
    request = shadowOf(activity).getNextStartedActivityForResult().intent;
    // The password is stored before RESULT_OK is delivered, so the switch stays on and the
    // Password row reports it as set.
    BaseApplication.settings().preferences.edit().putString("password", "secret").commit();
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    idle();
    assertTrue(usePassword.isChecked());
    assertEquals("Set; tap to change it", row("Password").getSummary().toString());

    // Turning the switch off clears both the flag and the stored password, without asking for
    // authentication.
    click(usePassword);
    assertFalse(BaseApplication.settings().getBoolean("use_password", true));
    assertNull(BaseApplication.settings().getPassword());
  }

  @Test
  public void whileAPasswordIsSetEachResumeAsksForItUntilItIsGiven() {
    // With a password stored and the flag on, the first resume asks for it in Authenticate mode.
    BaseApplication.settings().preferences.edit().putBoolean("use_password", true).putString("password", "secret").commit();
    open(null);
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(AuthenticationMode.Authenticate, request.getSerializableExtra("com.dalrimex.appmanager.extra.MODE"));
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    // After RESULT_OK, a pause and resume does not ask again.
    controller.pause().resume();
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    // The activity is unlocked again so that the new one asks on its first resume.
    BaseActivity.setLocked(false);
    open(null);
    request = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
    // Cancelling the prompt finishes the screen.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void theColourAndLocaleDialogsKeepWhatTheUserPicks() {
    open(GeneralSettingsFragment.class.getName());
    final PreferenceFragmentCompat page = (PreferenceFragmentCompat) page();
    // The colour and locale preferences are not on the page, so they are built here and added to
    // it; their keys decide which shared preference entries they write.
    final ColorPickerPreference colour = new ColorPickerPreference(activity, null);
    colour.setKey("background_color");
    colour.setTitle("Colour");
    final LocalePreference locale = new LocalePreference(activity, null);
    locale.setKey("locale");
    locale.setTitle("Language");
    page.getPreferenceScreen().addPreference(colour);
    page.getPreferenceScreen().addPreference(locale);
    // Idling lets the list lay out the two new rows so click() can find them.
    idle();

    click(colour);
    final ColorPickerPreferenceDialogFragment colourDialog = (ColorPickerPreferenceDialogFragment) dialogFragment();
    // The picker is set directly, and only the positive button then stores the colour.
    colourDialog._colorPicker.setColor(Color.RED, true);
    ((androidx.appcompat.app.AlertDialog) colourDialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(Color.RED, colour.color);
    // The colour is kept on the preference and also written under its key.
    assertEquals(Color.RED, page.getPreferenceManager().getSharedPreferences().getInt("background_color", 0));

    click(locale);
    final LocalePreferenceDialogFragment localeDialog = (LocalePreferenceDialogFragment) dialogFragment();
    // The German (Germany) entry's index in localeItems is its row in the dialog; get() throws if
    // no such entry exists.
    final int german = locale.localeItems.indexOf(locale.localeItems.stream().filter(entry -> entry.locale.equals(Locale.GERMANY)).findFirst().get());
    shadowOf(((androidx.appcompat.app.AlertDialog) localeDialog.getDialog()).getListView()).performItemClick(german);
    idle();
    assertEquals(Locale.GERMANY, locale.locale);
    // The chosen locale is stored under its key as the string "de_DE".
    assertEquals("de_DE", page.getPreferenceManager().getSharedPreferences().getString("locale", null));
  }

  private void open(final String fragment) {
    // A null extra opens the main page.
    final Intent intent = new Intent().putExtra("com.dalrimex.appmanager.extra.FRAGMENT", fragment);
    controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    activity = controller.get();
    idle();
  }

  private Fragment page() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.primary_content);
  }

  private androidx.fragment.app.DialogFragment dialogFragment() {
    // Preference dialogs are added under this tag.
    return (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.dalrimex.preferences.PreferenceFragment.DIALOG");
  }

  private Preference row(final String title) {
    final PreferenceFragmentCompat page = (PreferenceFragmentCompat) page();
    for (int i = 0; i < page.getPreferenceScreen().getPreferenceCount(); i++) {
      final Preference preference = page.getPreferenceScreen().getPreference(i);
      // Titles can be null; contentEquals compares the CharSequence contents instead of object
      // identity.
      if (preference.getTitle() != null && title.contentEquals(preference.getTitle())) {
        return preference;
      }
    }
    // Returns null when no top-level item has the title; preferences nested in groups are not
    // searched.
    return null;
  }

  /**
   * Taps the preference's row, as the user does.
   */
  private void click(final Preference preference) {
    final RecyclerView list = ((PreferenceFragmentCompat) page()).getListView();
    // Only attached children are checked, so a preference whose row is not laid out ends in the
    // AssertionError below.
    for (int i = 0; i < list.getChildCount(); i++) {
      final PreferenceViewHolder holder = (PreferenceViewHolder) list.getChildViewHolder(list.getChildAt(i));
      // getBindingAdapterPosition maps the row's holder back to the preference it shows, which is
      // compared by identity.
      if (((androidx.preference.PreferenceGroupAdapter) list.getAdapter()).getItem(holder.getBindingAdapterPosition()) == preference) {
        holder.itemView.performClick();
        idle();
        return;
      }
    }
    throw new AssertionError("no row for " + preference.getTitle());
  }

  private static void idle() {
    // idle() runs everything due now without advancing the clock, unlike the idleFor calls in the
    // other tests.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
