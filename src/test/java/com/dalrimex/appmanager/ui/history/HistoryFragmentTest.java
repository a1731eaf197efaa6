/*
 * Tests the operation history screen reached from the launcher's menu. setUp resets the watcher
 * and database singletons, inserts three entries dated 1000, 3000 and 2000 ms, opens History and
 * waits until the adapter holds all three. tearDown closes the database so the next test's
 * getInstance opens a new one. The tests cover newest-first order, a tap opening the app's system
 * details, swipe-to-delete with undo, clearing from the menu, and a single title change on Up
 * after a restart; names() reads the adapter's items, so it reflects the list after each wait.
 */
package com.dalrimex.appmanager.ui.history;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.components.models.ComponentType;
import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.database.AppManagerDatabase;
import com.dalrimex.appmanager.database.OperationHistory;
import com.dalrimex.appmanager.ui.help.HelpFragmentTest;
import com.dalrimex.appmanager.ui.launcher.LauncherActivity;
import com.galsario.streamer.addon.knox.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lib.core.concurrent.MainLooperWait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
  private final Application application = RuntimeEnvironment.getApplication();

  private ActivityController<LauncherActivity> controller;

  private LauncherActivity activity;

  private HistoryFragment fragment;

  @Before
  public void setUp() throws Exception {
    ApplicationWatcher.instance = null;
    // Clearing the static instance makes getInstance below build a new database for this test.
    AppManagerDatabase.instance = null;
    final AppManagerDatabase database = AppManagerDatabase.getInstance(application);
    // The insert runs on its own thread and get() blocks until it is done, so the rows exist
    // before the screen queries them; an exception from the insert is rethrown here.
    Executors.newSingleThreadExecutor().submit(() -> database.operationHistoryDao().insert(
        entry("com.example.old", "Old", 1000), entry("com.example.new", "New", 3000), entry("com.example.mid", "Mid", 2000))).get();
    controller = Robolectric.buildActivity(LauncherActivity.class).setup();
    activity = controller.get();
    shadowOf(activity).clickMenuItem(R.id.history_fragment);
    idle();
    final Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    fragment = (HistoryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    // The rows arrive asynchronously; three items means every inserted entry is loaded.
    MainLooperWait.until(() -> fragment.adapter.getItemCount() == 3);
    idle();
  }

  @After
  public void tearDown() {
    // This is the instance that getInstance created in setUp.
    AppManagerDatabase.instance.close();
  }

  @Test
  public void showsTheNewestFirstAndATapOpensTheApplicationsDetails() {
    assertEquals(asList("New", "Mid", "Old"), names());

    list().findViewHolderForAdapterPosition(0).itemView.performClick();

    // The tap starts the system's details screen for the tapped entry's package, given as a
    // package: URI.
    final Intent details = shadowOf(application).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
    assertEquals("package:com.example.new", details.getDataString());
  }

  @Test
  public void aSwipedEntryIsDeletedAndUndoPutsItBack() throws Exception {
    // Row 1 is "Mid"; swiping it away leaves New and Old.
    swipe(list().findViewHolderForAdapterPosition(1).itemView);
    MainLooperWait.until(() -> fragment.adapter.getItemCount() == 2);
    assertEquals(asList("New", "Old"), names());

    // The snackbar is attached to the window, so its action is found on the decor view rather than
    // in the fragment.
    final View undo = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
    assertEquals("Undo", ((TextView) undo).getText().toString());
    undo.performClick();
    MainLooperWait.until(() -> fragment.adapter.getItemCount() == 3);
    assertEquals(asList("New", "Mid", "Old"), names());
  }

  @Test
  public void theMenuClearsTheHistory() throws Exception {
    shadowOf(activity).clickMenuItem(R.id.menu_item_clear_history);
    // Clearing runs asynchronously, so the test waits for an empty adapter before idling the
    // empty-state view into place.
    MainLooperWait.until(() -> fragment.adapter.getItemCount() == 0);
    idle();

    final TextView empty = fragment.binding.emptyTextViewLayout.textView;
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals("No operations yet", empty.getText().toString());
  }

  @Test
  public void aHistoryStartedAgainSetsItsTitleOnceOnTheWayUp() {
    // the app goes to the background and comes back
    controller.pause().stop().restart().start().resume();
    idle();
    // Listening starts only after the restart, so only titles set by going Up are recorded.
    final List<String> titles = HelpFragmentTest.titlesSetOn(fragment.binding.toolbarLayout.toolbar);

    activity.onSupportNavigateUp();
    idle();

    assertEquals(asList(""), titles);
  }

  private RecyclerView list() {
    return fragment.binding.recyclerViewLayout.recyclerView;
  }

  /**
   * Drags the row across the list to the right, as a finger does.
   */
  private void swipe(final View row) {
    // Every event shares start as its down time, and event times step by 20 ms up to 220 ms.
    final long start = SystemClock.uptimeMillis();
    final float y = row.getTop() + row.getHeight() / 2f;
    final float width = list().getWidth();
    // The finger goes down 5 px from the left edge at the row's vertical middle.
    list().dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 5, y, 0));
    for (int step = 1; step <= 10; step++) {
      // Ten moves, each a tenth of the width further: on a list 400 px wide, x runs 45, 85, ...,
      // 405.
      list().dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, 5 + step * width / 10, y, 0));
    }
    list().dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, width, y, 0));
    // A full second lets the swipe-out animation and the deletion it triggers finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private List<String> names() {
    final List<String> names = new ArrayList<>();
    for (final OperationHistory entry : fragment.adapter.items) {
      names.add(entry.applicationName);
    }
    return names;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  private static OperationHistory entry(final String packageName, final String name, final long date) {
    // Only the package, name and date differ between entries; every other field is the same for
    // all three.
    return new OperationHistory(0, ComponentType.Application, null, new Date(date), packageName, name, Operation.Disable, name);
  }
}
