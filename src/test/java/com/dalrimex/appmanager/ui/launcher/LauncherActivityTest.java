/*
 * A single test of the launcher: it first confirms that the package's ACTION_MAIN and
 * CATEGORY_LAUNCHER intent resolves to LauncherActivity, then starts it and walks its menu.
 * History and help are navigation destinations, and Up returns to the application list. Settings
 * starts a separate activity, and uninstall shows a dialog fragment.
 */
package com.dalrimex.appmanager.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.dialogs.uninstall.UninstallDialogFragment;
import com.dalrimex.appmanager.ui.settings.SettingsActivity;
import com.galsario.streamer.addon.knox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
  @Before
  public void setUp() {
    // The static watcher is cleared so each launch begins without one left by an earlier test.
    ApplicationWatcher.instance = null;
  }

  @Test
  public void theLauncherEntryOpensTheListAndTheMenuOpensHistoryHelpSettingsAndUninstall() {
    final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    boolean declared = false;
    for (final ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
      // With |=, declared stays true once any resolved activity is LauncherActivity, whatever else
      // resolves.
      declared |= LauncherActivity.class.getName().equals(info.activityInfo.name);
    }
    assertTrue(declared);

    final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    // The application list is the start destination.
    assertEquals(R.id.application_list_fragment, activity.getNavController().getCurrentDestination().getId());

    shadowOf(activity).clickMenuItem(R.id.history_fragment);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(R.id.history_fragment, activity.getNavController().getCurrentDestination().getId());
    assertEquals("History", activity.getSupportActionBar().getTitle());

    // Up from history returns true and brings back the start destination.
    assertTrue(activity.onSupportNavigateUp());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(R.id.application_list_fragment, activity.getNavController().getCurrentDestination().getId());

    shadowOf(activity).clickMenuItem(R.id.help_fragment);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(R.id.help_fragment, activity.getNavController().getCurrentDestination().getId());

    shadowOf(activity).clickMenuItem(R.id.settings_activity);
    // Settings is a separate activity, so only the started intent is checked and the navigation
    // destination is left as it was.
    assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    shadowOf(activity).clickMenuItem(R.id.uninstall_app_manager);
    shadowOf(Looper.getMainLooper()).idle();
    // The uninstall dialog is added under the tag "LauncherActivity".
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LauncherActivity") instanceof UninstallDialogFragment);
  }
}
