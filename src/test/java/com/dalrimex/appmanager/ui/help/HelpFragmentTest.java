/*
 * Checks the help screen that the launcher's menu opens: its list of excluded applications and its
 * title, and that after a stop and restart, going Up sets the toolbar title exactly once.
 * titlesSetOn is public and static because the history tests reuse it to count title changes on
 * their own toolbar.
 */
package com.dalrimex.appmanager.ui.help;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.ui.launcher.LauncherActivity;
import com.galsario.streamer.addon.knox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shared.app.text.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {
  @Test
  public void listsTheExcludedApplications() {
    // The static instance is cleared so that no watcher left from an earlier test in the same
    // process is reused by this launch.
    ApplicationWatcher.instance = null;
    final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

    shadowOf(activity).clickMenuItem(R.id.help_fragment);
    shadowOf(Looper.getMainLooper()).idle();

    final TextView text = activity.findViewById(R.id.text_view_excluded_applications);
    // The only excluded entry is the app's own package, written as a tab, a dash, the name and a
    // newline.
    assertEquals("\t- com.galsario.streamer.addon.knox\n", text.getText().toString());
    assertEquals("Help", activity.getSupportActionBar().getTitle());
  }

  @Test
  public void aHelpScreenStartedAgainSetsItsTitleOnceOnTheWayUp() {
    ApplicationWatcher.instance = null;
    final ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
    final LauncherActivity activity = controller.get();
    shadowOf(activity).clickMenuItem(R.id.help_fragment);
    shadowOf(Looper.getMainLooper()).idle();
    // the app goes to the background and comes back
    controller.pause().stop().restart().start().resume();
    shadowOf(Looper.getMainLooper()).idle();

    final Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    final ViewGroup toolbar = ((HelpFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).binding.toolbarLayout.toolbar;
    // Listening starts only after the restart, so titles set while coming back are not counted.
    final List<String> titles = titlesSetOn(toolbar);
    activity.onSupportNavigateUp();
    shadowOf(Looper.getMainLooper()).idle();

    // Exactly one change is expected, to the empty string; a second entry would mean the title was
    // set twice on the way up.
    assertEquals(asList(""), titles);
  }

  /**
   * Records each title that the toolbar shows from now on.
   */
  public static List<String> titlesSetOn(final ViewGroup toolbar) {
    // A watcher goes on every TextView child present now, so both a title and a subtitle view
    // would report; views added later are not watched.
    final List<String> titles = new ArrayList<>();
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof TextView) {
        ((TextView) toolbar.getChildAt(i)).addTextChangedListener(new SimpleTextWatcher() {
          @Override
          public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // The list keeps growing for as long as the toolbar's views live.
            titles.add(s.toString());
          }
        });
      }
    }
    return titles;
  }
}
