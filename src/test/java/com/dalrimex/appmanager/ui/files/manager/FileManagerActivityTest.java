/*
 * Drives the file manager screen under Robolectric the way a user does, over an external files
 * folder that setUp seeds with a "backups" folder and two files of known sizes. Each test starts a
 * fresh activity through open(), which waits until the fragment's adapter lists the seeded
 * entries. The tests then tap rows, pick sort orders from the dialog, or press the action-mode
 * buttons, and read back the adapter items, the title, the started intents or the result. The
 * helpers all go through the shared activity field, so open() must run before fragment(), names(),
 * row(), tap() or sortBy(). Each action is followed by idle() so that posted main-looper work has
 * run before anything is asserted.
 */
package com.dalrimex.appmanager.ui.files.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.streamer.addon.knox.R;

import shared.core.app.ui.files.FilesDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lib.core.concurrent.MainLooperWait;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
  private final Application application = RuntimeEnvironment.getApplication();

  private File root;

  private FileManagerActivity activity;

  @Before
  public void setUp() throws Exception {
    // Storage must report mounted before the activity starts, or it finishes at once as
    // withoutStorageItSaysSoAndCancels shows.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    root = application.getExternalFilesDir(null);
    new File(root, "backups").mkdirs();
    write(new File(root, "backups/old.json"), 1);
    // The sizes order the files by storage used: ascending gives a.txt (20 bytes) then b.txt (300
    // bytes), and descending gives the reverse.
    write(new File(root, "b.txt"), 300);
    write(new File(root, "a.txt"), 20);
  }

  @Test
  public void browsesTheFoldersAndUpAtTheRootLeaves() throws Exception {
    open();
    // Folders are listed ahead of files, so "backups" comes first even though "a.txt" sorts before
    // it by name.
    assertEquals(asList("backups", "a.txt", "b.txt"), names());
    // indexOf looks up the folder's adapter position, so the tap doesn't depend on where the
    // folder is listed.
    tap(fragment().adapter.items.indexOf(new File(root, "backups")));
    assertEquals("backups", activity.getTitle());
    assertEquals(asList("old.json"), names());
    // Up inside a subfolder returns true and shows the parent again; only the second Up, at the
    // root, finishes the activity with RESULT_CANCELED.
    assertTrue(activity.onSupportNavigateUp());
    idle();
    assertEquals(asList("backups", "a.txt", "b.txt"), names());
    activity.onSupportNavigateUp();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }

  @Test
  public void sortsByTheChosenOrderAndTheSameChoiceTurnsItRound() throws Exception {
    open();
    assertEquals("Name", activity.binding.buttonSort.getText().toString());
    // Index 2 is the "Storage used" row of the sort dialog; the folder stays first and the files
    // go up by size.
    sortBy(2);
    assertEquals("Storage used", activity.binding.buttonSort.getText().toString());
    assertEquals(asList("backups", "a.txt", "b.txt"), names());
    // Picking the same order again reverses it: b.txt (300 bytes) now comes before a.txt (20
    // bytes), and the folder still heads the list.
    sortBy(2);
    assertEquals(asList("backups", "b.txt", "a.txt"), names());
  }

  @Test
  public void selectedFilesAreSharedAndDeletedFoldersAndAll() throws Exception {
    open();
    // The long tap starts selection with the folder; while selecting, a plain tap adds a.txt
    // instead of opening it, so the action-mode title counts "2".
    longTap(fragment().adapter.items.indexOf(new File(root, "backups")));
    tap(fragment().adapter.items.indexOf(new File(root, "a.txt")));
    assertEquals(View.VISIBLE, activity.binding.actionModeButtons.getVisibility());
    assertEquals("2", activity.viewModel.actionMode.getValue().getTitle());

    activity.binding.actionModeButtons.setSelectedItemId(R.id.action_share);
    // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND_MULTIPLE intent carrying one
    // content URI per selected item.
    final Intent chooser = shadowOf(activity).getNextStartedActivity();
    final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
    final ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    final List<String> shared = new ArrayList<>();
    for (final Uri stream : streams) {
      assertEquals("content", stream.getScheme());
      shared.add(stream.getLastPathSegment());
    }
    // The streams are sorted because their order is not part of what is checked.
    shared.sort(null);
    assertEquals(asList("a.txt", "backups"), shared);

    activity.binding.actionModeButtons.setSelectedItemId(R.id.action_delete);
    // The folder and its contents are already gone right after the delete button returns, but the
    // list only catches up later, hence the wait below.
    assertFalse(new File(root, "backups").exists());
    assertFalse(new File(root, "a.txt").exists());
    MainLooperWait.until(() -> names().equals(asList("b.txt")));
    idle();
    // The action-mode buttons are hidden once the deletion has ended selection.
    assertEquals(View.GONE, activity.binding.actionModeButtons.getVisibility());
  }

  @Test
  public void withoutStorageItSaysSoAndCancels() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    // With media removed, setup itself makes the activity toast and finish cancelled, so open() is
    // not used.
    activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    assertEquals("The storage is not available", ShadowToast.getTextOfLatestToast());
  }

  private void open() throws Exception {
    activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
    // The listing loads asynchronously; three names, with the log folder left out, means every
    // seeded entry is shown.
    MainLooperWait.until(() -> names().size() == 3);
    // rows redraw at once, with no animation holding the old ones
    fragment().binding.recyclerViewLayout.recyclerView.setItemAnimator(null);
  }

  private FileManagerFragment fragment() {
    final Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    // The page is the primary navigation fragment of the nav host's child fragment manager, not a
    // fragment of the activity's own manager.
    return (FileManagerFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
  }

  /**
   * The names listed, less the log folder that the Knox add-on keeps among the app's files.
   */
  private List<String> names() {
    final List<String> names = new ArrayList<>();
    for (final File file : fragment().adapter.items) {
      if (!file.getName().equals("log")) {
        names.add(file.getName());
      }
    }
    return names;
  }

  private void sortBy(final int order) {
    activity.binding.buttonSort.performClick();
    idle();
    // The sort dialog is the FilesDialogFragment added under that tag by the sort button.
    final AlertDialog dialog = (AlertDialog) ((FilesDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FilesDialogFragment")).getDialog();
    // order is the row's position in the dialog's list.
    shadowOf(dialog.getListView()).performItemClick(order);
    idle();
  }

  private View row(final int position) {
    final RecyclerView list = fragment().binding.recyclerViewLayout.recyclerView;
    // findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
    // only works for rows currently on screen.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private void tap(final int position) throws Exception {
    row(position).performClick();
    idle();
  }

  private void longTap(final int position) {
    row(position).performLongClick();
    idle();
  }

  private static void idle() {
    // idleFor advances the paused main looper's clock by 100 ms, so messages delayed up to that
    // point also run, not only those already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  private static void write(final File file, final int size) throws Exception {
    // The file holds size zero bytes; only its length matters to the tests.
    Files.write(file.toPath(), new byte[size]);
  }
}
