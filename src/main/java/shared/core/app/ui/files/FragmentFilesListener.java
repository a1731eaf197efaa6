/*
 * Forwards each new file list from a LiveData to one of two file screens: the constructor chosen
 * fixes which fragment method receives the lists, and onChanged passes every value on unchanged,
 * including a null one.
 */
package shared.core.app.ui.files;

import androidx.core.util.Consumer;
import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.files.manager.FileManagerFragment;
import com.dalrimex.appmanager.ui.files.selector.FileSelectorFragment;

import java.io.File;
import java.util.List;

/**
 * Lists the files of the folder that a file screen watches, each time they change.
 */
public final class FragmentFilesListener implements Observer<List<File>> {
  /**
   * Bound once in the constructor to the fragment's own method, so onChanged never has to check
   * which screen it serves.
   */
  private final Consumer<List<File>> list;

  public FragmentFilesListener(final FileManagerFragment fragment) {
    list = fragment::updateFileList;
  }

  public FragmentFilesListener(final FileSelectorFragment fragment) {
    list = fragment::submitFiles;
  }

  @Override
  public void onChanged(final List<File> files) {
    list.accept(files);
  }
}
