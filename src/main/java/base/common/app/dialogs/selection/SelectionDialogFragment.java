/*
 * Shows the selection's labels as a multi-choice list over the view model's checked array and
 * reports the outcome through select: the positive button confirms, while any other button or a
 * cancel hands on null.
 */
package base.common.app.dialogs.selection;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dalrimex.view.Button;

import shared.base.dialogs.fragments.ViewModelDialogFragment;

/**
 * Shows its {@link Selection} as a list of applications to tick.
 */
public final class SelectionDialogFragment extends ViewModelDialogFragment<Selection> {
  @Override
  public String getLogTag() {
    return "SelectionDialogFragment";
  }

  /**
   * Each tap ticks into {@link Selection#checked}.
   */
  @Override
  public AlertDialog.Builder createDialogBuilder() {
    // The same array object is shown and updated, so the ticks are already in the view model
    // before any button is pressed.
    return super.createDialogBuilder().setMultiChoiceItems(viewModel.getLabels(), viewModel.checked,
        (dialog, which, isChecked) -> viewModel.checked[which] = isChecked);
  }

  @Override
  public void onButtonClick(final Button button) {
    viewModel.select(button == Button.POSITIVE);
    super.onButtonClick(button);
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    // A back press or a tap outside counts as not confirmed, so observers always get an answer.
    super.onCancel(dialog);
    viewModel.select(false);
  }
}
