/*
 * Runs on the main thread, as LiveData.setValue requires, and drops one file from the directory
 * observer's list by its path under the observed directory.
 */
package shared.lib.app.ui.files.manager;

import com.dalrimex.io.DirectoryObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a deleted file off the watched folder's list at once, on the main thread.
 */
public final class FileDeletedRunnable implements Runnable {
  private final DirectoryObserver observer;

  private final String path;

  public FileDeletedRunnable(final DirectoryObserver observer, final String path) {
    this.observer = observer;
    this.path = path;
  }

  @Override
  public void run() {
    final List<File> files = observer.files.getValue();
    if (files != null) {
      // A new list is set instead of editing the old one, so observers receive a fresh value. A
      // path with no match still posts an unchanged copy.
      final ArrayList<File> left = new ArrayList<>(files);
      // Removal uses File.equals, which compares abstract paths, so only the entry equal to the
      // directory joined with this path is dropped.
      left.remove(new File(observer.directory, path));
      observer.files.setValue(left);
    }
  }
}
