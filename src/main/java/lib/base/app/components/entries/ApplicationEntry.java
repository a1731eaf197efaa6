/*
 * An installed application's info and label, plus whether it is tracked. Entries order by label,
 * ignoring case, and then by package name.
 */
package lib.base.app.components.entries;

import android.content.pm.ApplicationInfo;

/**
 * One installed application.
 */
public class ApplicationEntry extends ComponentEntry<ApplicationInfo> implements Comparable<ApplicationEntry> {
  /**
   * Whether the app manager tracks this package.
   */
  public final boolean tracked;

  public ApplicationEntry(final ApplicationInfo info, final CharSequence label, final boolean tracked) {
    super(info, label);
    this.tracked = tracked;
  }

  /**
   * In label order, regardless of case; entries of one label in package order.
   */
  @Override
  public int compareTo(final ApplicationEntry other) {
    final int byLabel = String.valueOf(label).compareToIgnoreCase(String.valueOf(other.label));
    // For "alpha" in com.b and "Alpha" in com.a the labels tie, so package order puts com.a first.
    // Only the same label and the same package compare equal.
    return byLabel != 0 ? byLabel : info.packageName.compareTo(other.info.packageName);
  }
}
