/*
 * Drives the application list screen inside LauncherActivity at a fixed screen size, with three
 * packages installed: Beta disabled, Alpha enabled, and Gamma enabled and flagged as system. setUp
 * clears the watcher and database singletons, installs the packages and builds the activity. It
 * takes the list fragment as the nav host's primary navigation fragment and waits until the
 * adapter holds all three rows. The tests then work through the fragment's binding and action
 * mode. They cover searching, filtering, selecting, disabling through the operation service,
 * exporting and importing a selection, adding favourites, reacting to a removed package, and
 * repeated restarts. Most steps end with idle() so the list has been laid out again before views
 * are queried.
 */
package com.dalrimex.appmanager.ui.application.list;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.components.InstalledPackages;
import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.database.AppManagerDatabase;
import com.dalrimex.appmanager.ui.files.selector.FileSelectorActivity;
import com.dalrimex.appmanager.ui.help.HelpFragment;
import com.dalrimex.appmanager.ui.help.HelpFragmentTest;
import com.dalrimex.appmanager.database.Favorite;
import com.dalrimex.appmanager.ui.launcher.LauncherActivity;
import com.galsario.streamer.addon.knox.R;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.moshi.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import lib.core.app.BaseApplication;
import lib.core.components.common.ComponentHelpers;
import lib.core.components.operations.models.ComponentOperation;
import lib.core.concurrent.MainLooperWait;
import shared.app.manager.list.items.ApplicationItem;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class ApplicationListFragmentTest {
  private final Application application = RuntimeEnvironment.getApplication();

  private LauncherActivity activity;

  private ApplicationListFragment fragment;

  @Before
  public void setUp() throws Exception {
    // Both singletons are cleared so each test rebuilds them over its own packages and its own
    // database.
    ApplicationWatcher.instance = null;
    AppManagerDatabase.instance = null;
    install("com.example.beta", "Beta", false, 0);
    install("com.example.alpha", "Alpha", true, 0);
    install("com.example.gamma", "Gamma", true, ApplicationInfo.FLAG_SYSTEM);
    activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    fragment = listOf(activity);
    MainLooperWait.until(() -> fragment.adapter.getItemCount() == 3);
    idle();
  }

  @After
  public void tearDown() {
    // Closes the database only if a test opened one; setUp clears the field again before the next
    // test.
    if (AppManagerDatabase.instance != null) {
      AppManagerDatabase.instance.close();
    }
  }

  @Test
  public void listsTheInstalledApplicationsByLabelWithTheirCount() {
    // Rows are sorted by label, not by install order, since Beta was installed first.
    assertEquals(asList("Alpha", "Beta", "Gamma"), labels());
    assertEquals("3 applications", fragment.binding.textViewApplicationCount.getText().toString());
    assertEquals("All shown", fragment.binding.textViewFilterStatus.getText().toString());
    assertEquals(View.GONE, fragment.binding.emptyTextViewLayout.textView.getVisibility());
  }

  @Test
  public void searchesAsYouTypeInLabelsAndPackageNames() {
    // "GAM" finds "Gamma" regardless of case, and "example.b" matches only Beta's package name, so
    // the search covers package names as well as labels.
    fragment.binding.toolbarEditText.setText("GAM");
    assertEquals(asList("Gamma"), labels());

    fragment.binding.toolbarEditText.setText("example.b");
    assertEquals(asList("Beta"), labels());

    fragment.binding.toolbarEditText.setText("none");
    // With no match, the count reads zero and the empty-list text becomes visible.
    assertEquals("0 applications", fragment.binding.textViewApplicationCount.getText().toString());
    assertEquals(View.VISIBLE, fragment.binding.emptyTextViewLayout.textView.getVisibility());
    assertEquals("No applications", fragment.binding.emptyTextViewLayout.textView.getText().toString());
  }

  @Test
  public void theFilterHidesApplicationsAndIsStored() throws Exception {
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    idle();
    final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Toggling items 1 and 2 and confirming leaves only enabled non-system applications, so Alpha
    // alone remains and the stored filter has showDisabled and showSystem false.
    shadowOf(dialog.getListView()).performItemClick(1);
    shadowOf(dialog.getListView()).performItemClick(2);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();

    assertEquals(asList("Alpha"), labels());
    assertEquals("Filtered", fragment.binding.textViewFilterStatus.getText().toString());
    assertFalse(BaseApplication.settings().getApplicationFilter().showDisabled);
    assertFalse(BaseApplication.settings().getApplicationFilter().showSystem);
    assertTrue(BaseApplication.settings().getApplicationFilter().showEnabled);

    // The stored filter is where the list starts the next time.
    fragment = listOf(Robolectric.buildActivity(LauncherActivity.class).setup().get());
    // The new activity builds a new fragment, which must start from the stored filter and so
    // settle on one row.
    MainLooperWait.until(() -> fragment.adapter.getItemCount() == 1);
    assertEquals("Filtered", fragment.binding.textViewFilterStatus.getText().toString());
  }

  @Test
  public void selectedApplicationsAreDisabledThroughTheOperationsService() throws Exception {
    // Positions 0 and 2 are Alpha and Gamma, both enabled, so disable is offered and enable is
    // not; after select all adds the disabled Beta, enable becomes available as well.
    tap(0);
    tap(2);
    assertEquals("2", fragment.actionMode.getTitle());
    assertEquals(View.VISIBLE, fragment.binding.actionModeButtons.getVisibility());
    assertTrue(enabled(R.id.action_disable));
    assertFalse(enabled(R.id.action_enable));

    // Select all is triggered through the action mode callback with the menu's own item, as a
    // toolbar click would do.
    fragment.actionModeCallback.onActionItemClicked(fragment.actionMode,
        fragment.actionMode.getMenu().findItem(R.id.action_select_all));
    assertEquals("3", fragment.actionMode.getTitle());
    assertTrue(enabled(R.id.action_enable));

    fragment.binding.actionModeButtons.setSelectedItemId(R.id.action_disable);
    idle();

    final Intent intent = shadowOf(application).getNextStartedService();
    // The operations travel as JSON in a service extra and are read back with the serializer from
    // ComponentHelpers, as a list of ComponentOperation.
    final List<ComponentOperation> operations = ComponentHelpers.getJsonSerializer().<List<ComponentOperation>>adapter(
            Types.newParameterizedType(List.class, ComponentOperation.class))
        .fromJson(intent.getStringExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS"));
    // Beta is disabled already.
    assertEquals(2, operations.size());
    // The operations keep list order: Alpha first, then Gamma, which carries its label as details
    // and the Disable operation.
    assertEquals("com.example.alpha", operations.get(0).packageName);
    assertEquals("Gamma", operations.get(1).details);
    assertEquals(Operation.Disable, operations.get(1).operation);
    // Sending the operations ends action mode and clears the selection.
    assertNull(fragment.actionMode);
    assertTrue(fragment.getSelectedItems().isEmpty());
  }

  @Test
  public void anExportedSelectionIsImportedBack() throws Exception {
    tap(0);
    tap(1);
    fragment.binding.actionModeButtons.setSelectedItemId(R.id.action_export);
    idle();
    // The export is found by its .json extension in the external files directory; the count of 1
    // assumes no other JSON file is there.
    final File[] files = application.getExternalFilesDir(null).listFiles((directory, name) -> name.endsWith(".json"));
    assertEquals(1, files.length);
    assertEquals("Exported to " + files[0].getName(), snackbarText());
    assertNull(fragment.actionMode);

    // Importing the exported file reselects Alpha and Beta and reopens action mode with a count of
    // 2.
    importFile(Uri.fromFile(files[0]));

    assertEquals(asList("Alpha", "Beta"), selectedLabels());
    assertEquals("2", fragment.actionMode.getTitle());
  }

  @Test
  public void anUnreadableImportSelectsNothingAndSaysSo() throws Exception {
    final File file = new File(application.getCacheDir(), "broken.json");
    try (FileWriter writer = new FileWriter(file)) {
      writer.write("{not a list");
    }

    // The file holds text that is not a JSON list, so the import fails and only the snackbar
    // message follows.
    importFile(Uri.fromFile(file));

    assertEquals("The file could not be imported.", snackbarText());
    assertTrue(fragment.getSelectedItems().isEmpty());
  }

  @Test
  public void selectedApplicationsBecomeFavourites() throws Exception {
    // Position 1 is Beta, which is why Beta is the one favourite expected below.
    tap(1);
    fragment.binding.buttonAddFavorites.performClick();

    final AppManagerDatabase database = AppManagerDatabase.getInstance(application);
    // The snackbar appears once the favourite has been stored, so the test waits for it before
    // reading the database.
    MainLooperWait.until(() -> snackbarText() != null);
    // The DAO is read on a separate single-thread executor, and the test blocks on the returned
    // future.
    final List<Favorite> favorites = Executors.newSingleThreadExecutor().submit(() -> database.favoriteDao().getAll()).get();
    assertEquals(1, favorites.size());
    assertEquals("com.example.beta", favorites.get(0).packageName);
    assertEquals("1 application added to the favourites", snackbarText());
    assertNull(fragment.actionMode);
  }

  @Test
  public void anApplicationThatLeavesTheListLeavesTheSelection() throws Exception {
    tap(0);
    tap(1);

    // The package is removed from the package manager and the removal broadcast is sent, as the
    // system would; the list then drops to two rows.
    shadowOf(application.getPackageManager()).deletePackage("com.example.alpha");
    application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
    MainLooperWait.until(() -> fragment.adapter.getItemCount() == 2);

    // Alpha leaves the selection together with the list, while Beta stays selected and the title
    // follows the new count.
    assertEquals(asList("Beta"), selectedLabels());
    assertEquals("1", fragment.actionMode.getTitle());
  }

  @Test
  public void aListStartedAgainLeavesOneTitleSetterBehindIt() {
    // A separate controller is built so that the pause, stop, restart, start and resume cycles
    // below all act on one activity.
    final ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
    activity = controller.get();
    // the app goes to the background and comes back, twice
    controller.pause().stop().restart().start().resume();
    controller.pause().stop().restart().start().resume();
    shadowOf(activity).clickMenuItem(R.id.help_fragment);
    idle();

    // the help screen's own title setter alone follows the way back up
    final Fragment help = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
        .getChildFragmentManager().getPrimaryNavigationFragment();
    // Records the titles set on the help screen's toolbar from this point on.
    final List<String> titles = HelpFragmentTest.titlesSetOn(((HelpFragment) help).binding.toolbarLayout.toolbar);
    activity.onSupportNavigateUp();
    idle();

    // Navigating up sets exactly one title, the empty string; any extra setter still attached from
    // the restarts would add more entries.
    assertEquals(asList(""), titles);
  }

  /**
   * The list is whatever fragment the nav host's child fragment manager currently holds as its
   * primary navigation fragment.
   */
  private static ApplicationListFragment listOf(final LauncherActivity activity) {
    final Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    return (ApplicationListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
  }

  /**
   * Clicks import, checks that FileSelectorActivity was requested for a result, then answers with
   * RESULT_OK and the uri as data, standing in for the selector.
   */
  private void importFile(final Uri uri) {
    shadowOf(activity).clickMenuItem(R.id.menu_import);
    final Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(FileSelectorActivity.class.getName(), request.getComponent().getClassName());
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    idle();
  }

  /**
   * A tap on a row's item view toggles its selection, as the action mode titles after two taps
   * show; the row must already be laid out.
   */
  private void tap(final int position) {
    fragment.binding.recyclerViewLayout.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    idle();
  }

  private boolean enabled(final int itemId) {
    return fragment.binding.actionModeButtons.getMenu().findItem(itemId).isEnabled();
  }

  private List<String> labels() {
    final List<String> labels = new ArrayList<>();
    for (final ApplicationItem item : fragment.adapter.items) {
      labels.add(item.getLabel().toString());
    }
    return labels;
  }

  private List<String> selectedLabels() {
    final List<String> labels = new ArrayList<>();
    for (final ApplicationItem item : fragment.getSelectedItems()) {
      labels.add(item.getLabel().toString());
    }
    return labels;
  }

  private String snackbarText() {
    final View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    // Returns null while no snackbar is shown, which the wait in the favourites test relies on.
    return text == null ? null : ((TextView) text).getText().toString();
  }

  /**
   * Runs the main looper, with the next frames, so that the list is laid out again.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  private void install(final String packageName, final String label, final boolean enabled, final int flags) {
    InstalledPackages.install(application, packageName, label, enabled, flags);
  }
}
