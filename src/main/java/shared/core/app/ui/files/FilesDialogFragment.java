/*
 * Shows the file orders as a single-choice list, with the order in force checked, inside a dialog
 * that has no buttons. Choosing a row hands it to FilesViewModel.sortBy and closes the dialog. The
 * view model is the one ViewModelDialogFragment found, so the screen sees the change at once.
 */
package shared.core.app.ui.files;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dalrimex.io.FileSortBy;

import shared.base.dialogs.fragments.ViewModelDialogFragment;

/**
 * The choice of how the files are sorted, for the screen whose view model class is in the
 * argument {@code com.dalrimex.dialogs.extra.VIEW_MODEL_CLASS}.
 */
public final class FilesDialogFragment extends ViewModelDialogFragment<FilesViewModel> {
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final FileSortBy[] orders = FileSortBy.values();
    final String[] labels = new String[orders.length];
    for (int i = 0; i < orders.length; i++) {
      // Each order's label is put at the same index as the order.
      labels[i] = orders[i].getLabel(requireContext());
    }
    return new AlertDialog.Builder(requireContext()).setTitle(viewModel.title)
        .setSingleChoiceItems(labels, viewModel.sortOrder.getValue().ordinal(), (dialog, which) -> {
          // Choosing the order already in force turns the direction round.
          viewModel.sortBy(orders[which]);
          dismiss();
        }).create();
  }

  @Override
  public String getLogTag() {
    return "FilesDialogFragment";
  }
}
