/*
 * Sorts the files shown by a folder list. The screens' sort listeners change sortBy and direction
 * on one shared instance between sorts.
 */
package shared.core.io;

import com.dalrimex.io.FileSortBy;
import com.dalrimex.models.SortDirection;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the files of a folder: its folders first, then by {@link #sortBy} in {@link #direction};
 * names break ties.
 */
public final class FileComparator implements Comparator<File> {
  public FileSortBy sortBy = FileSortBy.Name;

  public SortDirection direction = SortDirection.Ascending;

  @Override
  public int compare(final File first, final File second) {
    // Folders win before direction is applied, so a descending sort still lists folders on top.
    if (first.isDirectory() != second.isDirectory()) {
      return first.isDirectory() ? -1 : 1;
    }
    int order = 0;
    if (sortBy == FileSortBy.LastModified) {
      order = Long.compare(first.lastModified(), second.lastModified());
    } else if (sortBy == FileSortBy.Size) {
      order = Long.compare(first.length(), second.length());
    }
    // Example: two 10-byte files A.txt and b.txt sorted by Size compare as 0, so their names
    // decide: A.txt comes first, or last when descending. A Name sort always lands here, because
    // order stays 0.
    if (order == 0) {
      order = first.getName().compareToIgnoreCase(second.getName());
    }
    return direction == SortDirection.Descending ? -order : order;
  }
}
