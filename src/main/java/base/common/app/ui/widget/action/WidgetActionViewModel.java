/*
 * Holds one widget's action, its set of package names and the installed applications found for
 * them. The watcher's known entries are indexed by package name; load walks the widget's packages
 * and turns each into a list item, and getSelection copies those items into the selection model
 * with the enabled ones ticked. packages has to be set before load runs, or the list comes out
 * empty.
 */
package base.common.app.ui.widget.action;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrimex.appmanager.settings.WidgetAction;
import com.galsario.streamer.addon.knox.R;

import base.common.app.dialogs.selection.Selection;
import lib.base.app.components.entries.ApplicationEntry;
import lib.core.app.BaseApplication;
import lib.core.app.components.PackageMonitor;
import lib.core.app.util.Utils;
import shared.app.manager.list.items.ApplicationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A widget's action and the installed applications among its {@link #packages}.
 */
public class WidgetActionViewModel extends ViewModel {
  public WidgetAction action = WidgetAction.NotSpecified;

  /**
   * Starts with no value; until one is set, load treats it as an empty set.
   */
  public final MutableLiveData<HashSet<String>> packages = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<ApplicationItem>> applications = new MutableLiveData<>(new ArrayList<>());

  /**
   * Index of the watcher's entries by package name, rebuilt from scratch on each setApplications.
   */
  private final HashMap<String, ApplicationEntry> entries = new HashMap<>();

  /**
   * The applications that the watcher knows; the widget's applications are taken from them.
   */
  public void setApplications(final List<ApplicationEntry> known) {
    // Clearing first drops entries for packages the watcher no longer reports.
    entries.clear();
    for (final ApplicationEntry entry : known) {
      // A later entry with the same package name overwrites an earlier one.
      entries.put(entry.info.packageName, entry);
    }
    // Reloads at once so the list reflects the new entries.
    load();
  }

  /**
   * Finds the widget's applications; one that the watcher has not scanned yet is read from the
   * package manager, one that is not installed is left out.
   */
  public void load() {
    final ArrayList<ApplicationItem> items = new ArrayList<>();
    final HashSet<String> packageNames = packages.getValue();
    // A null set yields an empty list rather than a crash.
    for (final String packageName : packageNames == null ? new HashSet<String>() : packageNames) {
      // A package missing from the index is built on the spot; createEntry may give null, and the
      // check below drops such a package.
      final ApplicationEntry entry = entries.containsKey(packageName) ? entries.get(packageName)
          : PackageMonitor.createEntry(BaseApplication.instance, packageName, false);
      if (entry != null) {
        items.add(new ApplicationItem(entry));
      }
    }
    // Posting with setValue means load must run on the main thread; the selection observer later
    // reads this list.
    applications.setValue(items);
  }

  /**
   * The activity's choice of which of the widget's applications are to be enabled, the enabled
   * ones ticked.
   */
  public Selection getSelection(final FragmentActivity activity) {
    // The selection model is fetched for the given activity rather than created here, then
    // refilled from the current list.
    final Selection selection = Utils.getViewModel(activity, Selection.class);
    final ArrayList<ApplicationEntry> items = new ArrayList<>();
    final HashSet<String> enabled = new HashSet<>();
    for (final ApplicationItem item : applications.getValue()) {
      items.add(item.entry);
      if (item.isEnabled()) {
        enabled.add(item.entry.info.packageName);
      }
    }
    selection.title = R.string.enabled_applications;
    // Example: X enabled and Y disabled give both offered, with only X ticked.
    selection.setApplications(items, enabled);
    return selection;
  }
}
