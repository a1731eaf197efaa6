/*
 * Stores tracked packages in a private SharedPreferences file and mirrors its key set into
 * LiveData. Writes go through AddTask and RemoveTask, which commit off the main thread. The
 * registered listener then sets a fresh key set, so observers see each change without the tasks
 * touching the LiveData. The constructor seeds the value before registering, so observers have a
 * set even before any write.
 */
package lib.core.app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;

/**
 * The tracked packages, kept in their own preferences file: one key per package name, holding the
 * time tracking began. {@link #trackedPackages} follows the file on the main thread.
 */
public final class TrackedPackageRepository {
  public final SharedPreferences store;

  public final MutableLiveData<Set<String>> trackedPackages = new MutableLiveData<>();

  /**
   * Held here, since the preferences keep their listeners only weakly. They call it on the main
   * thread.
   */
  public final SharedPreferences.OnSharedPreferenceChangeListener listener =
      (preferences, key) -> trackedPackages.setValue(new HashSet<>(preferences.getAll().keySet()));

  /**
   * Must be created on the main thread.
   */
  public TrackedPackageRepository(final Context context) {
    // The class name serves as the file name, which keeps this file apart from other preferences
    // files.
    store = context.getSharedPreferences(TrackedPackageRepository.class.getName(), Context.MODE_PRIVATE);
    trackedPackages.setValue(new HashSet<>(store.getAll().keySet()));
    store.registerOnSharedPreferenceChangeListener(listener);
  }

  public static final class AddTask extends AsyncTask<TrackedPackage, Void, Void> {
    public final SharedPreferences store;

    public AddTask(final SharedPreferences store) {
      this.store = store;
    }

    @Override
    protected Void doInBackground(final TrackedPackage... packages) {
      final SharedPreferences.Editor editor = store.edit();
      for (final TrackedPackage trackedPackage : packages) {
        editor.putLong(trackedPackage.packageName, trackedPackage.trackedTime);
      }
      // All packages go through one editor and one commit, so the file is written once. commit
      // blocks, which is why it runs in doInBackground.
      editor.commit();
      return null;
    }
  }

  public static final class RemoveTask extends AsyncTask<String, Void, Void> {
    public final SharedPreferences store;

    public RemoveTask(final SharedPreferences store) {
      this.store = store;
    }

    @Override
    protected Void doInBackground(final String... packageNames) {
      final SharedPreferences.Editor editor = store.edit();
      for (final String packageName : packageNames) {
        // Removing a name that is not stored changes nothing.
        editor.remove(packageName);
      }
      editor.commit();
      return null;
    }
  }
}
