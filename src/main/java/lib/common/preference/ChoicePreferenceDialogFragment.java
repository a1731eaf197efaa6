/*
 * Shows the subclass's labels as a single-choice list with the current one checked. A tap records
 * the index, reports a positive click and dismisses the dialog, and onDialogClosed then passes
 * that index to choose.
 */
package lib.common.preference;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * A preference's choice among labels, the current one checked: a tap chooses one and closes the
 * dialog.
 */
public abstract class ChoicePreferenceDialogFragment extends PreferenceDialogFragmentCompat {
  /**
   * Stays -1 until a row is tapped.
   */
  private int clickedIndex = -1;

  public abstract CharSequence[] getLabels();

  /**
   * The index of the current choice, or -1 for none.
   */
  public abstract int getCheckedIndex();

  public abstract void choose(int index);

  @Override
  protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
    super.onPrepareDialogBuilder(builder);
    builder.setSingleChoiceItems(getLabels(), getCheckedIndex(), (dialog, which) -> {
      clickedIndex = which;
      // Reporting BUTTON_POSITIVE lets the base class give onDialogClosed a positive result.
      onClick(dialog, DialogInterface.BUTTON_POSITIVE);
      dialog.dismiss();
    });
    // No positive button is shown, since a tap on a row already confirms the choice.
    builder.setPositiveButton(null, null);
  }

  @Override
  public void onDialogClosed(final boolean positiveResult) {
    // Closing without a tap gives a negative result or index -1, and nothing is chosen.
    if (positiveResult && clickedIndex >= 0) {
      choose(clickedIndex);
    }
  }
}
