/*
 * Holds the string resources a dialog shows; a subclass sets them in its constructor.
 */
package shared.base.dialogs;

import androidx.lifecycle.ViewModel;

/**
 * What a {@link shared.base.dialogs.fragments.ViewModelDialogFragment} shows: string resources,
 * 0 for none.
 */
public class DialogViewModel extends ViewModel {
  public int title;

  public int message;

  /**
   * By default the buttons read OK and Cancel.
   */
  public int positiveButton = android.R.string.ok;

  public int negativeButton = android.R.string.cancel;
}
