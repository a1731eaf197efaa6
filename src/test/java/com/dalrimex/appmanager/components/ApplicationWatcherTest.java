/*
 * Tests the ApplicationWatcher singleton: its first package scan, how it follows package
 * broadcasts, and how tracked packages persist in TrackedPackageRepository. The listener records
 * each change as "<change> <package>" and asserts it runs on the main looper, so delivery from a
 * worker thread fails the test. setUp clears the static instance so each test gets a new watcher
 * and a new scan. Whether a package is installed before or after the watcher starts decides if the
 * first scan sees it.
 */
package com.dalrimex.appmanager.components;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import lib.core.app.storage.TrackedPackageRepository;
import lib.core.concurrent.MainLooperWait;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationWatcherTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private final List<String> changes = new ArrayList<>();

  private final ApplicationWatcher.ChangeListener listener = (packageName, change) -> {
    assertSame(Looper.getMainLooper(), Looper.myLooper());
    changes.add(change + " " + packageName);
  };

  @Before
  public void setUp() {
    // Without this, getInstance would return the previous test's watcher with its scan already
    // done.
    ApplicationWatcher.instance = null;
  }

  @Test
  public void scansThePackagesAndFollowsTheirBroadcasts() throws Exception {
    install("com.example.kept");
    final List<Boolean> loading = new ArrayList<>();
    // Observed before the watcher is created, so the whole sequence is recorded: false, true while
    // scanning, then false.
    ApplicationWatcher.getLoadingState().observeForever(loading::add);
    final ApplicationWatcher watcher = ApplicationWatcher.getInstance();

    // Adding the first listener starts the scan, which must find only the one installed package.
    ApplicationWatcher.addListener(watcher, listener);
    MainLooperWait.until(() -> loading.size() == 3);

    assertEquals(asList(false, true, false), loading);
    assertEquals(1, watcher.getApplications().size());
    assertNotNull(watcher.findApplication("com.example.kept"));
    // The app manager's own package is ignored.
    assertNull(watcher.findApplication(context.getPackageName()));

    // An update's removal is skipped.
    context.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "com.example.kept").putExtra(Intent.EXTRA_REPLACING, true));
    // The replacing removal sent above adds no change, so the first recorded change is this
    // addition.
    install("com.example.added");
    context.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.example.added"));
    // Waiting after each broadcast keeps the two changes in the order asserted below.
    MainLooperWait.until(() -> changes.size() == 1);
    // Deleted from the package manager before the broadcast, so the watcher no longer finds it.
    shadowOf(context.getPackageManager()).deletePackage("com.example.kept");
    context.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "com.example.kept"));
    MainLooperWait.until(() -> changes.size() == 2);

    assertEquals(asList("Added com.example.added", "Removed com.example.kept"), changes);
    assertNotNull(watcher.findApplication("com.example.added"));
    assertNull(watcher.findApplication("com.example.kept"));
  }

  @Test
  public void anEmptyFirstScanIsRepeatedOnTheNextStart() throws Exception {
    // Nothing is installed yet, so this first scan comes back empty.
    final ApplicationWatcher watcher = ApplicationWatcher.getInstance();
    ApplicationWatcher.addListener(watcher, listener);
    MainLooperWait.until(() -> !watcher.loadingState.getValue());
    // Removing the last listener and adding one again restarts watching, and after an empty first
    // result the scan runs again and finds the late package.
    ApplicationWatcher.removeListener(watcher, listener);

    install("com.example.late");
    ApplicationWatcher.addListener(watcher, listener);
    MainLooperWait.until(() -> !watcher.loadingState.getValue());

    assertNotNull(watcher.findApplication("com.example.late"));
  }

  @Test
  public void trackedPackagesAreKept() throws Exception {
    install("com.example.kept");
    final ApplicationWatcher watcher = ApplicationWatcher.getInstance();
    ApplicationWatcher.addListener(watcher, listener);

    // isTracked is true at once, while the write to storage happens later, hence the wait.
    watcher.trackPackage("com.example.kept", 1L);
    assertTrue(watcher.isTracked("com.example.kept"));
    MainLooperWait.until(() -> watcher.storage.store.contains("com.example.kept"));

    // A second watcher on the same context must read the stored tracked package back when it
    // starts.
    final ApplicationWatcher next = new ApplicationWatcher(context);
    next.startWatching();
    MainLooperWait.until(() -> next.isTracked("com.example.kept"));

    // Untracking clears the mark in memory at once and from storage later; a fresh repository is
    // read to check what was stored.
    watcher.untrackPackage("com.example.kept");
    assertFalse(watcher.isTracked("com.example.kept"));
    MainLooperWait.until(() -> !new TrackedPackageRepository(context).store.contains("com.example.kept"));
  }

  @Test
  public void theFirstScanKnowsThePackagesTrackedBefore() throws Exception {
    install("com.example.kept");
    // commit writes synchronously, so the mark is stored before the scan starts.
    new TrackedPackageRepository(context).store.edit().putLong("com.example.kept", 1L).commit();
    // the scan runs as soon as it is launched, as a quick worker thread may run it
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    final ApplicationWatcher watcher = ApplicationWatcher.getInstance();
    ApplicationWatcher.addListener(watcher, listener);
    MainLooperWait.until(() -> !watcher.loadingState.getValue());

    // The scanned entry must take its tracked flag from what was stored.
    assertTrue(watcher.findApplication("com.example.kept").tracked);
  }

  private void install(final String packageName) {
    InstalledPackages.install(context, packageName, packageName, true);
  }

  private static Intent packageIntent(final String action, final String packageName) {
    // Package broadcasts carry the package name in a package: URI.
    return new Intent(action, Uri.parse("package:" + packageName));
  }
}
