/*
 * Receives the choice from the selection dialog. For a confirmed choice it compares each of the
 * widget's applications with its current state and queues an enable or a disable only where the
 * two differ, then starts the operation service once with the whole batch. A null choice means
 * cancelled and changes nothing; either way the activity finishes.
 */
package base.common.app.ui.widget.action;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.components.service.ComponentOperationService;
import com.dalrimex.appmanager.ui.widget.action.HandleWidgetActionActivity;

import lib.base.app.components.entries.ApplicationEntry;
import lib.core.components.operations.models.ComponentOperation;
import shared.app.manager.list.items.ApplicationItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The toggle's choice: the widget's applications that are ticked get enabled, the others
 * disabled, each only if it is not so yet; then the action is done, also when cancelled.
 */
public final class SelectionObserver implements Observer<ArrayList<ApplicationEntry>> {
  private final HandleWidgetActionActivity activity;

  public SelectionObserver(final HandleWidgetActionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(final ArrayList<ApplicationEntry> ticked) {
    if (ticked != null) {
      // Comparing package names keeps the match independent of which entry objects the dialog
      // holds.
      final HashSet<String> enabled = new HashSet<>();
      for (final ApplicationEntry entry : ticked) {
        enabled.add(entry.info.packageName);
      }
      final ArrayList<ComponentOperation> operations = new ArrayList<>();
      // Walks the view model's list of the widget's installed applications; it starts as an empty
      // list, never null.
      for (final ApplicationItem app : activity.viewModel.applications.getValue()) {
        final boolean enable = enabled.contains(app.entry.info.packageName);
        // Example: ticked but disabled gives Enable, unticked but enabled gives Disable, and
        // ticked and already enabled adds nothing.
        if (enable != app.isEnabled()) {
          operations.add(new ComponentOperation(app, enable ? Operation.Enable : Operation.Disable));
        }
      }
      // An unchanged choice starts no service at all.
      if (!operations.isEmpty()) {
        ComponentOperationService.start(activity, operations);
      }
    }
    // Finishes after a cancel too, so the activity never waits for another result.
    activity.finish();
  }
}
