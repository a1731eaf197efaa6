/*
 * Observes the file manager's action mode and clears the fragment adapter's selection each time
 * the value becomes null. A non-null mode changes nothing.
 */
package shared.lib.app.ui.files.manager;

import android.view.ActionMode;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.files.manager.FileManagerFragment;

/**
 * Clears the selection when the user closes the action mode.
 */
public final class FragmentActionModeListener implements Observer<ActionMode> {
  private final FileManagerFragment fragment;

  public FragmentActionModeListener(final FileManagerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(final ActionMode mode) {
    if (mode == null) {
      fragment.adapter.clearSelection();
    }
  }
}
