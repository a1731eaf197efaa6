/*
 * Gets view models from the activity's store so that the activity and its dialogs share them.
 */
package lib.base.dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import shared.base.dialogs.DialogKeys;

/**
 * The view models that an activity shares with its dialogs.
 */
public final class DialogViewModels {
  private DialogViewModels() {
  }

  /**
   * The activity's view model of the class for the dialog with this id.
   */
  public static <T extends ViewModel> T get(final FragmentActivity activity, final Class<T> type, final int id) {
    // The key combines the class and the id, so two dialogs of one class with different ids get
    // separate instances.
    return new ViewModelProvider(activity).get(DialogKeys.createViewModelKey(type, id), type);
  }
}
