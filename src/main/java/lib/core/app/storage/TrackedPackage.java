/*
 * An immutable pair of package name and tracking start time; AddTask writes each one as a single
 * preferences entry.
 */
package lib.core.app.storage;

/**
 * A package that the app manager tracks, with the time it began tracking it.
 */
public final class TrackedPackage {
  public final String packageName;

  public final long trackedTime;

  public TrackedPackage(final String packageName, final long trackedTime) {
    this.packageName = packageName;
    this.trackedTime = trackedTime;
  }
}
