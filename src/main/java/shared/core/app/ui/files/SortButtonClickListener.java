/*
 * Opens a file screen's sort dialog from its sort button. The activity's dialog instance is taken
 * once in the constructor, so every click shows that same fragment.
 */
package shared.core.app.ui.files;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrimex.appmanager.ui.files.manager.FileManagerActivity;
import com.dalrimex.appmanager.ui.files.selector.FileSelectorActivity;

/**
 * Opens a file screen's sort dialog.
 */
public final class SortButtonClickListener implements View.OnClickListener {
  private final FragmentActivity activity;

  private final DialogFragment dialog;

  public SortButtonClickListener(final FileManagerActivity activity) {
    this.activity = activity;
    this.dialog = activity.fragment;
  }

  public SortButtonClickListener(final FileSelectorActivity activity) {
    this.activity = activity;
    this.dialog = activity.dialogFragment;
  }

  @Override
  public void onClick(final View view) {
    // Showing a DialogFragment that is already added throws IllegalStateException, so a second tap
    // while the dialog is open does nothing.
    if (!dialog.isAdded()) {
      dialog.show(activity.getSupportFragmentManager(), "FilesDialogFragment");
    }
  }
}
