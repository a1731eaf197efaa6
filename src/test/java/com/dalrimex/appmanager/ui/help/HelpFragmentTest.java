package com.dalrimex.appmanager.ui.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.ui.launcher.LauncherActivity;
import com.galsario.streamer.addon.knox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {
  @Test
  public void listsTheExcludedApplications() {
    ApplicationWatcher.instance = null;
    final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

    shadowOf(activity).clickMenuItem(R.id.help_fragment);
    shadowOf(Looper.getMainLooper()).idle();

    final TextView text = activity.findViewById(R.id.text_view_excluded_applications);
    assertEquals("\t- com.galsario.streamer.addon.knox\n", text.getText().toString());
    assertEquals("Help", activity.getSupportActionBar().getTitle());
  }
}
