/*
 * Renders a live preview of the widget being configured. It watches four LiveData values of the
 * shared ConfigureWidgetViewModel and, on any change, rebuilds the widget views in one FrameLayout
 * through WidgetHelper.createRemoteViews, over the wallpaper.
 */
package lib.base.app.ui.widget.configure;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import d.b.c.l.WidgetHelper;
import lib.core.app.util.Utils;

/**
 * The widget as it will look with the configuration that is being edited, on the wallpaper.
 */
public final class WidgetPreviewFragment extends Fragment {
  private ConfigureWidgetViewModel viewModel;

  private FrameLayout frame;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    frame = new FrameLayout(requireContext());
    viewModel = Utils.getViewModel(requireActivity(), ConfigureWidgetViewModel.class);
    // Observers are tied to the view's lifecycle, so they are removed when the view is destroyed.
    // Each one also fires as soon as it is added if its value is already set.
    for (final LiveData<?> value : new LiveData<?>[] {viewModel.selectedApplications, viewModel.backgroundColor, viewModel.title, viewModel.wallpaper}) {
      value.observe(getViewLifecycleOwner(), changed -> render());
    }
    return frame;
  }

  private void render() {
    // A missing colour gives 0, the fully transparent colour int.
    final Integer color = viewModel.backgroundColor.getValue();
    // Old views are cleared first so that only one preview is ever in the frame.
    frame.removeAllViews();
    frame.setBackground(viewModel.wallpaper.getValue());
    // apply inflates the RemoteViews into real views; the buttons have no click intents here,
    // since only update adds them.
    final View widget = new WidgetHelper(requireContext())
        .createRemoteViews(viewModel.title.getValue(), color == null ? 0 : color, viewModel.getSelectedApplications())
        .apply(requireContext(), frame);
    frame.addView(widget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }
}
