/*
 * Drives the widget configuration screen for widget 7 through its preference fragment. The user
 * edits the title, picks a background colour in the picker dialog, ticks an application and
 * deletes another row. The test then checks the live preview. It also checks that pausing stores
 * the choice and hands the launcher RESULT_OK with the widget id. A second test shows that a
 * launch without a widget id is cancelled at create. tick, confirm and tapWidget act on dialogs
 * and preference rows as a user would. Each one idles the main looper so listeners and redraws run
 * before the next assertion.
 */
package com.dalrimex.appmanager.ui.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.components.InstalledPackages;
import com.dalrimex.preference.ColorPickerPreferenceDialogFragment;
import com.galsario.streamer.addon.knox.R;

import lib.base.app.settings.WidgetSettings;
import lib.core.concurrent.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/**
 * The tall screen lets more preference rows be laid out at once; tapWidget can only find a row
 * that has a child view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ConfigureWidgetActivityTest {
  private final Application application = RuntimeEnvironment.getApplication();

  /**
   * Set once the activity is built; tapWidget reads it to reach the fragment's list.
   */
  private ConfigureWidgetSettingsFragment page;

  @Test
  public void theChoiceIsPreviewedStoredForTheWidgetAndTheLauncherGetsIt() throws Exception {
    // Notes is installed before the watcher's scan, and the test waits until the scan has it. Chat
    // is installed only afterwards, so the screen must also list an application the scan missed.
    ApplicationWatcher.instance = null;
    InstalledPackages.install(application, "com.example.notes", "Notes", true);
    ApplicationWatcher.getInstance().startWatching();
    MainLooperWait.until(() -> ApplicationWatcher.getInstance().entries.containsKey("com.example.notes"));
    InstalledPackages.install(application, "com.example.chat", "Chat", true);
    // The stored choice for widget 7 is Chat alone, and the screen starts from it.
    new WidgetSettings(application).setApplications(7, Set.of("com.example.chat"));
    final ActivityController<ConfigureWidgetActivity> controller = Robolectric.buildActivity(ConfigureWidgetActivity.class,
        new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup();
    final ConfigureWidgetActivity activity = controller.get();
    page = (ConfigureWidgetSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.primary_content);
    // the stored choice, also an application installed since the watcher's scan
    assertEquals("Chat", String.valueOf(page.findPreference("applicationpreference_com.example.chat").getTitle()));

    final EditTextPreference title = page.findPreference(WidgetSettings.key("title", 7));
    // The change listener is called as the preference's own dialog would call it, and the text is
    // stored only if the listener accepts it; that listener is what updates the preview.
    if (title.callChangeListener("Work")) {
      title.setText("Work");
    }
    // The colour preference opens its dialog as a fragment under the tag looked up below, after
    // the looper is drained.
    page.findPreference(WidgetSettings.key("background_color", 7)).performClick();
    idle();
    final ColorPickerPreferenceDialogFragment colour = (ColorPickerPreferenceDialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("com.dalrimex.preferences.PreferenceFragment.DIALOG");
    colour._colorPicker.setColor(Color.BLUE, true);
    confirm((AlertDialog) colour.getDialog());

    // The applications entry opens a multi-choice dialog; ticking Notes adds it to the stored
    // Chat.
    page.findPreference("applications").performClick();
    idle();
    final AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
    tick(choice.getListView(), "Notes");
    confirm(choice);
    // The summary row at index 5 counts the chosen applications: Chat plus Notes gives "2
    // applications".
    assertEquals("2 applications", String.valueOf(page.getPreferenceScreen().getPreference(5).getTitle()));
    // Deleting Chat's row removes its preference from the screen, leaving Notes as the only chosen
    // application.
    tapWidget(page.findPreference("applicationpreference_com.example.chat"));
    assertNull(page.findPreference("applicationpreference_com.example.chat"));

    // The preview already shows every edit before anything is saved: the title, Notes alone and
    // the blue background.
    final View preview = activity.findViewById(R.id.widget_preview);
    assertEquals("Work", ((TextView) preview.findViewById(R.id.widget_title)).getText().toString());
    assertEquals("Notes", ((TextView) preview.findViewById(R.id.widget_applications)).getText().toString());
    assertEquals(Color.BLUE, ((ColorDrawable) preview.findViewById(R.id.widget_layout).getBackground()).getColor());

    // Pausing is what writes the settings for widget 7 and sets the launcher's result.
    controller.pause();
    final WidgetSettings settings = new WidgetSettings(application);
    assertEquals(Set.of("com.example.notes"), settings.getApplications(7));
    assertEquals("Work", settings.getTitle(7));
    assertEquals(Color.BLUE, (int) settings.getBackgroundColor(7));
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
  }

  @Test
  public void withoutAWidgetIdTheScreenClosesAndTheLauncherPlacesNothing() {
    // With no widget id extra, the activity finishes during create and leaves RESULT_CANCELED, so
    // the launcher places no widget.
    final ConfigureWidgetActivity activity = Robolectric.buildActivity(ConfigureWidgetActivity.class,
        new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).create().get();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }

  /**
   * Clicks every row whose label matches. With no match nothing is clicked and no error is raised,
   * so a later assertion is the one that fails.
   */
  private static void tick(final ListView list, final String label) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (label.equals(list.getAdapter().getItem(i).toString())) {
        shadowOf(list).performItemClick(i);
      }
    }
  }

  /**
   * Presses the positive button, then drains the looper so the dialog's listeners and dismissal
   * finish first.
   */
  private static void confirm(final AlertDialog dialog) {
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /**
   * Taps the delete button of the preference's row.
   */
  private void tapWidget(final Preference preference) {
    // Only laid-out rows are children of the RecyclerView. Each child's holder position is mapped
    // back to its preference, and the match is by identity.
    final RecyclerView list = page.getListView();
    for (int i = 0; i < list.getChildCount(); i++) {
      final PreferenceViewHolder holder = (PreferenceViewHolder) list.getChildViewHolder(list.getChildAt(i));
      if (((androidx.preference.PreferenceGroupAdapter) list.getAdapter()).getItem(holder.getBindingAdapterPosition()) == preference) {
        // R.id.preference_widget is the row's delete button; idling lets the removal and the
        // preview update run.
        holder.itemView.findViewById(R.id.preference_widget).performClick();
        idle();
        return;
      }
    }
    // Reached when the preference has no laid-out row, for example when it is scrolled off screen.
    throw new AssertionError("no row for " + preference.getKey());
  }


  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
