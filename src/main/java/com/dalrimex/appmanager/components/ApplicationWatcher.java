package com.dalrimex.appmanager.components;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalrimex.appmanager.components.models.PackageChange;
import com.dalrimex.receivers.BroadcastReceiver;

import lib.base.app.components.entries.ApplicationEntry;
import lib.core.app.BaseApplication;
import lib.core.app.components.PackageMonitor;
import lib.core.app.storage.TrackedPackage;
import lib.core.app.storage.TrackedPackageRepository;
import lib.core.app.util.Utils;
import lib.core.concurrent.ResettableLatch;
import lib.core.logging.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The {@code ApplicationWatcher} class is responsible for watching application packages and
 * notifying listeners when they are installed/uninstalled/changed.
 */
public final class ApplicationWatcher extends PackageMonitor implements LifecycleOwner {
  /**
   * Instance of {@link ApplicationWatcher}.
   */
  public static ApplicationWatcher instance;

  /**
   * Object used as a lock to the {@link #instance}.
   */
  public static final Object instanceLock = new Object();

  /**
   * The {@link AtomicBoolean} instance used to indicate whether a scan has been started or
   * packages have been loaded.
   */
  public final AtomicBoolean scanInProgress = new AtomicBoolean();

  /**
   * Mirror of the stored tracked packages. It is copy-on-write so that scan worker threads can
   * call isTracked while the storage observer replaces its contents.
   */
  public final CopyOnWriteArraySet<String> trackedPackages = new CopyOnWriteArraySet<>();

  /**
   * The main thread {@link Handler}.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * The {@link AtomicBoolean} instance used to indicate whether loading of the packages has been
   * started.
   */
  public final AtomicBoolean loading = new AtomicBoolean(false);

  /**
   * The lifecycle registry of this watcher.
   */
  public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

  /**
   * The {@link HashSet} of listeners.
   */
  public final HashSet<ChangeListener> listeners = new HashSet<>();

  /**
   * The listener lock object.
   */
  public final Object listenersLock = new Object();

  /**
   * The {@link MutableLiveData} of the current loading state.
   */
  public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

  /**
   * The {@link LinkedBlockingDeque} of pending operations.
   */
  public final LinkedBlockingDeque<PendingOperation> pendingOperations = new LinkedBlockingDeque<>();

  /**
   * The pending operations lock object;
   */
  public final Object pendingLock = new Object();

  /**
   * The {@link AtomicBoolean} instance used to indicate whether the watcher is currently watching.
   */
  public final AtomicBoolean started = new AtomicBoolean(false);

  /**
   * The countdown latch used to release threads that wait for the watcher to become ready to use.
   */
  public final ResettableLatch readyLatch = new ResettableLatch(false);

  /**
   * The object used to lock operations that attempt to start or stop watching.
   */
  public final Object stateLock = new Object();

  /**
   * The repository of tracked packages.
   */
  public final TrackedPackageRepository storage = new TrackedPackageRepository(BaseApplication.instance);

  /**
   * Constructor
   *
   * @param context the context.
   */
  public ApplicationWatcher(@NonNull final Context context) {
    super(context);
    // LiveData delivers only while this watcher's lifecycle is at least STARTED. The mirror
    // therefore refreshes only between the ON_START in startWatching and the ON_STOP in
    // stopWatching. observe must run on the main thread, so construction must too.
    storage.trackedPackages.observe(this, tracked -> {
      // Readers between clear and addAll briefly see an empty set.
      trackedPackages.clear();
      trackedPackages.addAll(tracked);
    });
    loadingState.setValue(Boolean.FALSE);
    // One processing thread per instance. It blocks on readyLatch until startWatching opens it and
    // never exits unless interrupted.
    new PendingOperationThread().start();
    // Registered in the constructor, so broadcasts are queued even before watching starts. They
    // are processed once the latch opens.
    new PackageReceiver().register(this.context);
  }

  /**
   * Add an {@link ChangeListener}.
   *
   * @param watcher  the {@link ApplicationWatcher}.
   * @param listener the {@link ChangeListener}.
   */
  public static void addListener(@NonNull final ApplicationWatcher watcher,
      @NonNull final ChangeListener listener) {
    synchronized (watcher.listenersLock) {
      watcher.listeners.add(listener);
      // Adding a listener, even a duplicate, starts watching. Lock order here is listenersLock,
      // then stateLock.
      if (!watcher.started.get()) {
        watcher.startWatching();
      }
    }
  }

  /**
   * Enqueue an {@link PendingOperation}.
   *
   * @param watcher     the {@link ApplicationWatcher}.
   * @param packageName the package name of the application.
   * @param change      the kind of change.
   */
  public static void enqueueOperation(@NonNull final ApplicationWatcher watcher,
      @NonNull final String packageName, @NonNull final PackageChange change) {
    // PendingOperation.equals compares only packageName. Every queued operation for that package
    // is dropped whatever its change, and the new one goes to the tail. For example, [a:Added,
    // b:Changed] plus a:Removed gives [b:Changed, a:Removed].
    synchronized (watcher.pendingLock) {
      final PendingOperation operation = new PendingOperation(packageName, change);
      while (watcher.pendingOperations.removeFirstOccurrence(operation)) {
        //In the case that we have a new operation enqueued, this will clear out any past ones.
      }
      watcher.pendingOperations.add(operation);
    }
  }

  /**
   * Get the only instance of the {@link ApplicationWatcher}. This is thread-safe.
   */
  public static ApplicationWatcher getInstance() {
    synchronized (instanceLock) {
      if (instance == null) {
        // Created under instanceLock on whichever thread first asks. The constructor's LiveData
        // observe requires that to be the main thread.
        instance = new ApplicationWatcher(BaseApplication.instance);
      }
    }
    return instance;
  }

  /**
   * Get the loading state.
   */
  public static LiveData<Boolean> getLoadingState() {
    // Calling this creates the watcher if it does not exist yet.
    return getInstance().loadingState;
  }

  /**
   * Remove an {@link ChangeListener}.
   *
   * @param watcher  the {@link ApplicationWatcher}.
   * @param listener the {@link ChangeListener}.
   */
  public static void removeListener(@NonNull final ApplicationWatcher watcher,
      @NonNull final ChangeListener listener) {
    synchronized (watcher.listenersLock) {
      watcher.listeners.remove(listener);
      // Stops watching whenever no listeners remain, including when the listener was never added.
      // stopWatching does nothing if not started.
      if (watcher.listeners.size() <= 0) {
        watcher.stopWatching();
      }
    }
  }

  @Override
  public boolean isTracked(@Nullable final String packageName) {
    if (Utils.isEmpty(packageName)) {
      return false;
    } else {
      return trackedPackages.contains(packageName);
    }
  }

  @NonNull
  @Override
  public androidx.lifecycle.Lifecycle getLifecycle() {
    return lifecycleRegistry;
  }

  @Override
  public void dispatchChange(@NonNull final String packageName, @NonNull final PackageChange change) {
    // Callbacks are posted, not called. A listener removed after its post still receives that
    // change.
    synchronized (listenersLock) {
      for (final ChangeListener listener : listeners) {
        if (listener != null) {
          mainHandler.post(() -> listener.onPackageChanged(packageName, change));
        }
      }
    }
  }

  public void trackPackage(@NonNull final String packageName, final long trackedTime) {
    new TrackedPackageRepository.AddTask(storage.store)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TrackedPackage[]{new TrackedPackage(packageName, trackedTime)});
    // The in-memory set is updated at once, so isTracked reflects the change before the background
    // write finishes. The storage observer later replaces the set with stored contents.
    trackedPackages.add(packageName);
    handleChange(packageName, PackageChange.Changed);
  }

  public void untrackPackage(@NonNull final String packageName) {
    new TrackedPackageRepository.RemoveTask(storage.store)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{packageName});
    // Removed from memory immediately, ahead of the background delete.
    trackedPackages.remove(packageName);
    handleChange(packageName, PackageChange.Changed);
  }

  /**
   * Asynchronously force the {@link ApplicationWatcher} to start scanning and watching for changes.
   */
  public final void startWatching() {
    // The order is: set started, open the latch so queued operations run, ON_START to activate the
    // storage observer and so fill the tracked mirror, then launch a scan if none is marked, which
    // reads that mirror. executeOnExecutor runs onPreExecute on the calling thread.
    synchronized (stateLock) {
      if (started.compareAndSet(false, true)) {
        readyLatch.latch.countDown();
        lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START);
        if (scanInProgress.compareAndSet(false, true)) {
          new InstalledPackagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
      }
    }
  }

  /**
   * Synchronously force the {@link ApplicationWatcher} to stop scanning and watching for changes.
   */
  public final void stopWatching() {
    synchronized (stateLock) {
      // ON_STOP deactivates the storage observer. The latch is replaced only if already open,
      // under its lock. The pending thread blocks at its next await, which comes only after its
      // queue stays empty for a minute.
      if (started.compareAndSet(true, false)) {
        lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
        final ResettableLatch latch = readyLatch;
        //Re-arm the latch so the pending operation thread waits until watching starts again.
        synchronized (latch.lock) {
          if (latch.latch.getCount() == 0L) {
            latch.latch = new CountDownLatch(1);
          }
        }
      }
    }
  }

  @NonNull
  @Override
  public String getTag() {
    return "ApplicationWatcher";
  }

  /**
   * The {@link AsyncTask} instance that is responsible for loading up this watcher's list of
   * application packages. It is launched when the {@link ApplicationWatcher} starts watching for
   * the first time.
   */
  public static final class InstalledPackagesTask extends AsyncTask<Void, Void, Void> {
    /**
     * Whether this task performs the scan.
     */
    public boolean scanRequested = false;

    /**
     * The {@link ApplicationWatcher} whose map will be filled in this task.
     */
    public final ApplicationWatcher watcher;

    /**
     * Constructor
     *
     * @param watcher the {@link ApplicationWatcher} whose map will become filled.
     */
    public InstalledPackagesTask(@NonNull final ApplicationWatcher watcher) {
      super();
      this.watcher = watcher;
    }

    @Nullable
    @Override
    public Void doInBackground(Void... voids) {
      // Only the task whose onPreExecute flipped loading from false to true scans. Later tasks do
      // nothing while loading stays true.
      if (scanRequested) {
        // Cleared first so packages gone since the last scan do not linger. Readers may see a
        // partial map during the scan.
        watcher.entries.clear();
        final List<PackageInfo> installed = watcher.context.getPackageManager().getInstalledPackages(0);
        // parallelStream needs API 24 (N). Here puts come from several stream worker threads at
        // once. Older devices iterate sequentially.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          installed.parallelStream().forEach(packageInfo -> {
            if (packageInfo != null && !PackageMonitor.isIgnored(packageInfo.packageName)) {
              try {
                ApplicationEntry entry = PackageMonitor.createEntry(BaseApplication.instance, packageInfo.packageName, watcher.isTracked(packageInfo.packageName));
                if (entry != null) {
                  watcher.entries.put(packageInfo.packageName, entry);
                }
              } catch (IllegalArgumentException e) {
                Logger.log(Log.INFO, "ApplicationWatcher", "Error creating ApplicationEntry", e);
              }
            }
          });
        } else {
          for (PackageInfo packageInfo : installed) {
            if (packageInfo != null && !PackageMonitor.isIgnored(packageInfo.packageName)) {
              try {
                ApplicationEntry entry = PackageMonitor.createEntry(BaseApplication.instance, packageInfo.packageName, watcher.isTracked(packageInfo.packageName));
                if (entry != null) {
                  watcher.entries.put(packageInfo.packageName, entry);
                }
              } catch (IllegalArgumentException e) {
                Logger.log(Log.INFO, "ApplicationWatcher", "Error creating ApplicationEntry", e);
              }
            }
          }
        }
      }
      return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
      if (scanRequested) {
        // scanInProgress stays true only if entries exist. An empty result lets the next
        // startWatching launch another task.
        watcher.scanInProgress.set(watcher.entries.size() > 0);
        // Reset, so that the task of that next startWatching scans again.
        watcher.loading.set(false);
        watcher.loadingState.setValue(Boolean.FALSE);
      }
    }

    @Override
    public void onPreExecute() {
      // Runs on the thread that called executeOnExecutor, before doInBackground.
      if (watcher.loading.compareAndSet(false, true)) {
        watcher.loadingState.setValue(Boolean.TRUE);
        scanRequested = true;
      }
    }
  }

  /**
   * Represents a package change that is waiting to be processed.
   */
  public static class PendingOperation {
    /**
     * The {@link PackageChange} reason.
     */
    public final PackageChange change;

    /**
     * The package name of the application.
     */
    public final String packageName;

    /**
     * Constructor
     */
    public PendingOperation(@NonNull final String packageName, @NonNull final PackageChange change) {
      super();
      this.change = change;
      this.packageName = packageName;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof PendingOperation) {
        // Equality ignores change on purpose, so enqueueOperation replaces any earlier operation
        // for the same package. Non-PendingOperation objects fall back to identity.
        return packageName.equals(((PendingOperation) obj).packageName);
      }
      return super.equals(obj);
    }

    @NonNull
    @Override
    public String toString() {
      // For example: "PackageChange: 'com.example.app' - Added".
      return PackageChange.class.getSimpleName() + ": '" + packageName + "' - " + change;
    }
  }

  /**
   * Thread that processes the pending operations while the watcher is running.
   */
  public class PendingOperationThread extends Thread {

    @Override
    public void run() {
      //noinspection InfiniteLoopStatement
      while (true) {
        //Block until our ApplicationWatcher is ready for use.
        try {
          // Reads readyLatch.latch on every pass, so it sees the replacement latch created by
          // stopWatching.
          readyLatch.latch.await();
        } catch (InterruptedException ie) {
          ie.printStackTrace();
          // Restores the interrupt flag, then ends the thread, since nothing else drains the
          // queue.
          Thread.currentThread().interrupt();
          throw new RuntimeException(ie);
        }
        final ApplicationWatcher watcher = ApplicationWatcher.this;
        while (true) {
          try {
            // A null result means a minute with no work. Only then does the loop return to the
            // latch check, so operations keep running after stopWatching until the queue idles.
            final PendingOperation pending = pendingOperations.poll(1L, TimeUnit.MINUTES);
            if (pending == null) {
              break;
            }
            switch (pending.change) {
              case Added:
              case Changed:
                watcher.handleChange(pending.packageName, pending.change);
                break;
              case Removed:
                //Remove any entries that are listed as a removal request.
                if (watcher.entries.remove(pending.packageName) != null) {
                  watcher.dispatchChange(pending.packageName, PackageChange.Removed);
                }
                break;
            }
          } catch (InterruptedException ie) {
            Logger.log(Log.WARN, "ApplicationWatcher", "PendingOperationThread was interrupted", ie);
            throw new RuntimeException("PendingOperationThread was interrupted, unable to recover from this", ie);
          }
        }
      }
    }
  }

  /**
   * {@link BroadcastReceiver} that listens for package related intents.
   */
  public class PackageReceiver extends BroadcastReceiver {

    @NonNull
    @Override
    public IntentFilter getIntentFilter() {
      final IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_PACKAGE_ADDED);
      filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
      filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
      // Package broadcasts carry "package:" URI data, and without this scheme the filter matches
      // none of them.
      filter.addDataScheme("package");
      return filter;
    }

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
      final String intentAction = Utils.getAction(intent);
      final String packageName;
      final String dataString = intent != null ? intent.getDataString() : null;
      final int idx = Utils.isEmpty(dataString) ? -1 : dataString.indexOf(':');
      // For example, "package:com.example.app" yields "com.example.app". Data without a colon
      // yields null and is ignored.
      packageName = idx >= 0 ? dataString.substring(idx + 1) : null;
      if (Utils.isEmpty(intentAction) || Utils.isEmpty(packageName) || PackageMonitor.isIgnored(packageName)) {
        return;
      }
      //Disallow updating our collections until after our pending operation thread handles events.
      synchronized (pendingLock) {
        //Don't update the collections, just note pending operations to perform on a separate thread.
        switch (intentAction) {
          case Intent.ACTION_PACKAGE_ADDED:
            enqueueOperation(ApplicationWatcher.this, packageName, PackageChange.Added);
            break;
          case Intent.ACTION_PACKAGE_CHANGED:
            enqueueOperation(ApplicationWatcher.this, packageName, PackageChange.Changed);
            break;
          case Intent.ACTION_PACKAGE_REMOVED:
            // An update sends REMOVED with EXTRA_REPLACING true, followed by ADDED. Skipping it
            // keeps the entry, and the ADDED then replaces any queued operation.
            if (!Utils.getBooleanExtra(intent, Intent.EXTRA_REPLACING, false)) {
              enqueueOperation(ApplicationWatcher.this, packageName, PackageChange.Removed);
            }
            break;
        }
      }
    }
  }

  /**
   * The {@link ChangeListener} contract for use with an {@link ApplicationWatcher}.
   */
  public interface ChangeListener {
    /**
     * Called when a package has changed.
     *
     * @param packageName the name of the package.
     * @param change      the kind of change.
     */
    @MainThread
    void onPackageChanged(@NonNull final String packageName, @NonNull final PackageChange change);
  }

  /**
   * The {@link LifecycleObserver} contract that will automatically add/remove an
   * {@link ChangeListener} based off the owner's {@link androidx.lifecycle.Lifecycle.Event}
   * callbacks.
   */
  public static final class Lifecycle implements LifecycleObserver {
    /**
     * The {@link ChangeListener}.
     */
    public final ChangeListener listener;

    /**
     * The observed {@link androidx.lifecycle.Lifecycle} instance.
     */
    public final androidx.lifecycle.Lifecycle registry;

    /**
     * Constructor
     *
     * @param owner the {@link LifecycleOwner} and {@link ChangeListener} owner of this {@link Lifecycle}.
     */
    public <T extends LifecycleOwner & ChangeListener> Lifecycle(@NonNull final T owner) {
      super();
      this.registry = owner.getLifecycle();
      this.registry.addObserver(this);
      this.listener = owner;
    }

    /**
     * Called when the {@link androidx.lifecycle.Lifecycle.Event#ON_DESTROY} event is dispatched.
     */
    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
      // Detaches on destroy so the registry no longer holds this observer.
      this.registry.removeObserver(this);
    }

    /**
     * Called when the {@link androidx.lifecycle.Lifecycle.Event#ON_PAUSE} event is dispatched.
     */
    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
    public void onPause() {
      // ON_PAUSE and ON_STOP both remove, and ON_START and ON_RESUME both add. Changes therefore
      // arrive only while resumed, and pausing the last listener stops the watcher.
      removeListener(ApplicationWatcher.getInstance(), listener);
    }

    /**
     * Called when the {@link androidx.lifecycle.Lifecycle.Event#ON_RESUME} event is dispatched.
     */
    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_RESUME)
    public void onResume() {
      addListener(ApplicationWatcher.getInstance(), listener);
    }

    /**
     * Called when the {@link androidx.lifecycle.Lifecycle.Event#ON_START} event is dispatched.
     */
    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
    public void onStart() {
      addListener(ApplicationWatcher.getInstance(), listener);
    }

    /**
     * Called when the {@link androidx.lifecycle.Lifecycle.Event#ON_STOP} event is dispatched.
     */
    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
    public void onStop() {
      removeListener(ApplicationWatcher.getInstance(), listener);
    }

    /**
     * Constructor
     *
     * @param owner    the {@link LifecycleOwner} whose lifecycle is observed.
     * @param listener the {@link ChangeListener} to add and remove.
     */
    public Lifecycle(@NonNull final LifecycleOwner owner, @NonNull final ChangeListener listener) {
      super();
      this.registry = owner.getLifecycle();
      this.registry.addObserver(this);
      this.listener = listener;
    }
  }
}
