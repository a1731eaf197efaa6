/*
 * Watches the scan's loading flag and, whenever it is reported as false or null, hands the
 * watcher's current application list to the activity's view model, which rebuilds the widget's
 * applications from it.
 */
package base.common.app.ui.widget.action;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.ui.widget.action.HandleWidgetActionActivity;

/**
 * Once the watcher has scanned the installed applications, the widget's are read again.
 */
public final class LoadingObserver implements Observer<Boolean> {
  private final HandleWidgetActionActivity activity;

  public LoadingObserver(final HandleWidgetActionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(final Boolean loading) {
    // Boolean.TRUE.equals treats null as not loading, so a null value also triggers the reload.
    if (!Boolean.TRUE.equals(loading)) {
      activity.viewModel.setApplications(ApplicationWatcher.getInstance().getApplications());
    }
  }
}
