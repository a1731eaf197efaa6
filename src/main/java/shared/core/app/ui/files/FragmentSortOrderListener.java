/*
 * Reacts to a new sort key by storing it in the file screen's comparator and handing the adapter's
 * current items back to the screen's list update. The comparator field refers to the fragment's
 * own object, so the change reaches everything that sorts with it.
 */
package shared.core.app.ui.files;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.files.manager.FileManagerFragment;
import com.dalrimex.appmanager.ui.files.selector.FileSelectorFragment;
import com.dalrimex.io.FileSortBy;

import shared.core.io.FileComparator;

/**
 * Sorts a file screen's list again in the order chosen.
 */
public final class FragmentSortOrderListener implements Observer<FileSortBy> {
  final FileComparator comparator;

  /**
   * Package-private so that FragmentSortDirectionListener can rerun the same update after changing
   * the direction.
   */
  final Runnable sort;

  public FragmentSortOrderListener(final FileManagerFragment fragment) {
    comparator = fragment.comparator;
    sort = () -> fragment.updateFileList(fragment.adapter.items);
  }

  public FragmentSortOrderListener(final FileSelectorFragment fragment) {
    comparator = fragment.comparator;
    sort = () -> fragment.submitFiles(fragment.adapter.items);
  }

  @Override
  public void onChanged(final FileSortBy sortBy) {
    comparator.sortBy = sortBy;
    sort.run();
  }
}
