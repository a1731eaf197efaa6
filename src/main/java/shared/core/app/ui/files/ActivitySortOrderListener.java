/*
 * Observes the sort order and writes its label on the activity's sort button.
 */
package shared.core.app.ui.files;

import androidx.lifecycle.Observer;

import com.dalrimex.io.FileSortBy;
import com.galsario.streamer.addon.knox.R;
import com.google.android.material.button.MaterialButton;

import shared.core.base.BaseActivity;

/**
 * Names the order of the files on the screen's sort button.
 */
public final class ActivitySortOrderListener implements Observer<FileSortBy> {
  private final BaseActivity activity;

  public ActivitySortOrderListener(final BaseActivity activity) {
    this.activity = activity;
  }

  /**
   * Looks up button_sort on each change, so the activity's layout must contain it as a
   * MaterialButton; the label comes from the activity's resources.
   */
  @Override
  public void onChanged(final FileSortBy sortBy) {
    ((MaterialButton) activity.findViewById(R.id.button_sort)).setText(sortBy.getLabel(activity));
  }
}
