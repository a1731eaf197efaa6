/*
 * Sorts files by last change, newest first; one stateless instance is shared.
 */
package shared.base.app.documents;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first, by their last change.
 */
public final class RecentFileComparator implements Comparator<File> {
  public static final RecentFileComparator INSTANCE = new RecentFileComparator();

  private RecentFileComparator() {
  }

  @Override
  public int compare(final File first, final File second) {
    // The arguments are swapped to reverse the order; a file that lastModified reports as 0 sorts
    // last.
    return Long.compare(second.lastModified(), first.lastModified());
  }
}
