/*
 * Caches an ApplicationEntry per package name, read from the PackageManager, for a subclass that
 * decides which packages are tracked and how changes are announced. handleChange stores the
 * rebuilt entry before dispatching, so listeners already find the new entry. findApplication falls
 * back to a direct lookup for packages not yet cached, without storing the result. getApplications
 * hands out a copy, so callers can iterate while scans keep writing.
 */
package lib.core.app.components;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalrimex.appmanager.components.models.PackageChange;

import lib.base.app.components.entries.ApplicationEntry;
import shared.core.app.config.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps an {@link ApplicationEntry} per installed package in {@link #entries}; the subclass fills
 * it and says who hears of changes.
 */
public abstract class PackageMonitor {
  public final Context context;

  /**
   * The entries by package name. Scans put into it from several threads at once.
   */
  public final ConcurrentHashMap<String, ApplicationEntry> entries = new ConcurrentHashMap<>();

  public PackageMonitor(final Context context) {
    this.context = context;
  }

  /**
   * Whether the package stays out of the app manager (see {@link AppConstants#excludedApplications}).
   */
  public static boolean isIgnored(final String packageName) {
    return AppConstants.excludedApplications.contains(packageName);
  }

  /**
   * The entry of an installed package, or {@code null} when it is not installed.
   */
  public static ApplicationEntry createEntry(final Context context, final String packageName, final boolean tracked) {
    try {
      final PackageManager packageManager = context.getPackageManager();
      // Flags 0 asks for no extra data. A package that is not installed throws
      // NameNotFoundException, which becomes null below.
      final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
      return new ApplicationEntry(info, info.loadLabel(packageManager), tracked);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  public abstract boolean isTracked(String packageName);

  public abstract void dispatchChange(String packageName, PackageChange change);

  public abstract String getTag();

  /**
   * Rebuilds the package's entry and tells of the change; a package that is no longer installed
   * is left to its removal broadcast.
   */
  public void handleChange(final String packageName, final PackageChange change) {
    final ApplicationEntry entry = createEntry(context, packageName, isTracked(packageName));
    // A null entry means the package is gone by the time of this lookup, so nothing is stored or
    // dispatched.
    if (entry != null) {
      entries.put(packageName, entry);
      dispatchChange(packageName, change);
    }
  }

  public List<ApplicationEntry> getApplications() {
    // The list is a copy, so later puts and removals do not show through to the caller.
    return new ArrayList<>(entries.values());
  }

  /**
   * The package's entry; one that the scan has not reached yet is read from the package manager,
   * {@code null} when the package is not installed or is ignored.
   */
  public ApplicationEntry findApplication(final String packageName) {
    final ApplicationEntry entry = entries.get(packageName);
    // A cached entry wins. An ignored package with no cached entry gives null without asking the
    // PackageManager. Any other package is looked up afresh, and that entry is not put into
    // entries.
    return entry != null || isIgnored(packageName) ? entry : createEntry(context, packageName, isTracked(packageName));
  }
}
