/*
 * Tests the file selector when it is launched with ImportContract's intent, so the result it
 * returns is checked by the same contract's parser. setUp seeds backups/selection.json under the
 * external files folder, starts the activity and waits until the first listing has rows. tap()
 * always presses row 0, which is the "backups" folder at the root and then selection.json inside
 * it.
 */
package com.dalrimex.appmanager.ui.files.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galsario.streamer.addon.knox.R;

import shared.app.manager.io.contracts.ImportContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

import lib.core.concurrent.MainLooperWait;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorActivityTest {
  private final Application application = RuntimeEnvironment.getApplication();

  private FileSelectorActivity activity;

  @Before
  public void setUp() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    final File folder = new File(application.getExternalFilesDir(null), "backups");
    folder.mkdirs();
    // The file's content is not read by these tests; only its name and path are compared.
    Files.write(new File(folder, "selection.json").toPath(), "[]".getBytes());
    activity = Robolectric.buildActivity(FileSelectorActivity.class, new ImportContract().createIntent(application, null)).setup().get();
    // The listing is filled asynchronously, so the tests wait for at least one row before tapping.
    MainLooperWait.until(() -> fragment().adapter.getItemCount() > 0);
  }

  @Test
  public void thePickedFileIsTheResultThatTheImportReads() throws Exception {
    assertEquals("Choose an item", activity.binding.toolbarLayout.toolbar.getSubtitle().toString());
    tap();
    // Opening the folder replaces the page, so the wait fetches fragment() afresh and allows it to
    // be null while the navigation is under way.
    MainLooperWait.until(() -> fragment() != null && "selection.json".equals(fragment().adapter.getItem(0).getName()));
    tap();

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // parseResult turns the result intent into the picked Uri, whose path must be the seeded file.
    final Uri picked = new ImportContract().parseResult(Activity.RESULT_OK, shadowOf(activity).getResultIntent());
    assertEquals(new File(application.getExternalFilesDir(null), "backups/selection.json"), new File(picked.getPath()));
  }

  @Test
  public void upAtTheRootCancels() {
    // Up at the root still returns true, but it finishes the activity with RESULT_CANCELED instead
    // of navigating.
    assertTrue(activity.onSupportNavigateUp());
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }

  private FileSelectorFragment fragment() {
    final Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    return (FileSelectorFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
  }

  private void tap() {
    // Row 0 must be laid out: findViewHolderForAdapterPosition returns null otherwise.
    fragment().binding.recyclerViewLayout.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }
}
