/*
 * Observes the folder shown and puts its name in the activity's title.
 */
package shared.core.app.ui.files;

import androidx.lifecycle.Observer;

import shared.core.base.BaseActivity;

import java.io.File;

/**
 * Names the folder shown in the screen's title.
 */
public final class DirectoryChangedObserver implements Observer<File> {
  private final BaseActivity activity;

  public DirectoryChangedObserver(final BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(final File directory) {
    // Only the last part of the path is shown; for example, the folder /a/b gives the title "b".
    activity.setTitle(directory.getName());
  }
}
