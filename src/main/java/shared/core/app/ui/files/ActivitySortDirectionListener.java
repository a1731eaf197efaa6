/*
 * Observes the sort direction and puts its icon on the activity's sort button.
 */
package shared.core.app.ui.files;

import androidx.lifecycle.Observer;

import com.dalrimex.models.SortDirection;
import com.galsario.streamer.addon.knox.R;
import com.google.android.material.button.MaterialButton;

import shared.core.base.BaseActivity;

/**
 * Shows the direction of the order, an arrow up or down, on the screen's sort button.
 */
public final class ActivitySortDirectionListener implements Observer<SortDirection> {
  private final BaseActivity activity;

  public ActivitySortDirectionListener(final BaseActivity activity) {
    this.activity = activity;
  }

  /**
   * The button is looked up by id on each change, so the activity's layout must hold button_sort
   * as a MaterialButton while this observes.
   */
  @Override
  public void onChanged(final SortDirection direction) {
    ((MaterialButton) activity.findViewById(R.id.button_sort)).setIconResource(direction.getIconResId());
  }
}
