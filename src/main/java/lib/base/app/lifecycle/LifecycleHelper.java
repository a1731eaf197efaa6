/*
 * Holds static steps that activities call at points in their lifecycle; the class can't be
 * instantiated.
 */
package lib.base.app.lifecycle;

import androidx.fragment.app.FragmentActivity;

import d.b.c.i.BaseWidgetProvider;
import lib.base.app.settings.WidgetSettings;
import lib.base.app.ui.widget.configure.ConfigureWidgetViewModel;
import lib.core.app.util.Utils;

/**
 * What the app manager's screens do at a step of their lifecycle.
 */
public final class LifecycleHelper {
  private LifecycleHelper() {
  }

  /**
   * A widget's configuration that goes out of sight is kept: the chosen applications are stored
   * with the widget (its rows store the colour and the title themselves) and the widgets are
   * redrawn.
   */
  public static void onPause(final FragmentActivity activity) {
    final ConfigureWidgetViewModel viewModel = Utils.getViewModel(activity, ConfigureWidgetViewModel.class);
    // The view model's set is a copy, and WidgetSettings copies it again when storing.
    new WidgetSettings(activity).setApplications(viewModel.widgetId.getValue(), viewModel.getSelectedApplications());
    // The redraw comes after the save, so each provider's helper reads the applications just
    // stored.
    BaseWidgetProvider.updateAll(activity);
  }
}
