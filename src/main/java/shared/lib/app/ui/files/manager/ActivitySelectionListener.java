/*
 * Keeps the file manager's action mode in step with the selected files. An empty selection
 * finishes the current mode, if there is one. Any other selection starts a mode when none is
 * running and titles it with the count. The running mode is read from the view model's actionMode.
 */
package shared.lib.app.ui.files.manager;

import android.view.ActionMode;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.files.manager.FileManagerActivity;

import java.io.File;
import java.util.Collection;

/**
 * Starts the file manager's action mode when files are selected, titled with their number, and
 * ends it when none is left.
 */
public final class ActivitySelectionListener implements Observer<Collection<File>> {
  private final FileManagerActivity activity;

  public ActivitySelectionListener(final FileManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(final Collection<File> files) {
    ActionMode mode = activity.viewModel.actionMode.getValue();
    if (files.isEmpty()) {
      if (mode != null) {
        mode.finish();
      }
      return;
    }
    if (mode == null) {
      // The mode is started on the binding's root view with the activity's callback; it is not
      // stored here.
      mode = activity.binding.root.startActionMode(activity.actionModeCallback);
    }
    // Example: three selected files set the title to 3.
    mode.setTitle(String.valueOf(files.size()));
  }
}
