/*
 * Reacts to a new sort direction by writing it into the comparator that a file screen already
 * uses, then rerunning that screen's list update. It builds a FragmentSortOrderListener only to
 * reuse its package-private comparator and sort action, so both listeners act on the same
 * comparator object.
 */
package shared.core.app.ui.files;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.files.manager.FileManagerFragment;
import com.dalrimex.appmanager.ui.files.selector.FileSelectorFragment;
import com.dalrimex.models.SortDirection;

/**
 * Sorts a file screen's list again in the direction chosen.
 */
public final class FragmentSortDirectionListener implements Observer<SortDirection> {
  private final FragmentSortOrderListener order;

  public FragmentSortDirectionListener(final FileManagerFragment fragment) {
    order = new FragmentSortOrderListener(fragment);
  }

  public FragmentSortDirectionListener(final FileSelectorFragment fragment) {
    order = new FragmentSortOrderListener(fragment);
  }

  @Override
  public void onChanged(final SortDirection direction) {
    // The direction is stored before sort runs, so the rerun update already sees it.
    order.comparator.direction = direction;
    order.sort.run();
  }
}
