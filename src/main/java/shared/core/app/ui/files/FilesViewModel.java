/*
 * Holds the state of a file screen: its starting folder, the folder shown, and the sort order and
 * direction, which FilesDialogFragment changes through sortBy. Observers such as
 * ActivitySortOrderListener, ActivitySortDirectionListener and DirectoryChangedObserver turn these
 * values into the screen's button and title. setValue is used, so sortBy must run on the main
 * thread.
 */
package shared.core.app.ui.files;

import androidx.lifecycle.MutableLiveData;

import com.dalrimex.io.FileSortBy;
import com.dalrimex.models.SortDirection;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.BaseApplication;
import shared.base.dialogs.DialogViewModel;

import java.io.File;

/**
 * What a screen of the app's files shows: the folder it opens at (the app's external files
 * folder), the folder shown, and the order of the files, which {@link FilesDialogFragment} sets.
 */
public class FilesViewModel extends DialogViewModel {
  /**
   * The app's file root, or {@code null} when there is no external storage.
   */
  public final String rootPath;

  /**
   * Has no value until the screen sets one.
   */
  public final MutableLiveData<File> directory = new MutableLiveData<>();

  /**
   * Starts sorted by name, ascending.
   */
  public final MutableLiveData<FileSortBy> sortOrder = new MutableLiveData<>(FileSortBy.Name);

  public final MutableLiveData<SortDirection> sortDirection = new MutableLiveData<>(SortDirection.Ascending);

  public FilesViewModel() {
    // getExternalFilesDir returns null when external storage is not available.
    final File root = BaseApplication.instance.getExternalFilesDir(null);
    rootPath = root == null ? null : root.getAbsolutePath();
    // The title of the sort dialog, which shares this view model.
    title = R.string.sort_by;
  }

  /**
   * Sorts by the order; choosing the one in force again turns the direction round.
   */
  public void sortBy(final FileSortBy order) {
    // For example, choosing Name while Name ascending is in force gives descending; choosing
    // another order sets that order and goes back to ascending.
    if (order == sortOrder.getValue()) {
      sortDirection.setValue(sortDirection.getValue() == SortDirection.Ascending ? SortDirection.Descending : SortDirection.Ascending);
    } else {
      sortOrder.setValue(order);
      sortDirection.setValue(SortDirection.Ascending);
    }
  }
}
