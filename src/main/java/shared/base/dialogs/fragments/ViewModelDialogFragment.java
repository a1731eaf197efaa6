/*
 * Base of dialogs whose content comes from a DialogViewModel kept in the activity's
 * ViewModelProvider. onCreate fills the arguments, stores them back, and takes the view model
 * class and optional key from them. onCreateDialog then builds an AlertDialog from that view model
 * through createDialogBuilder. Both buttons report to the fragment's onClick, which turns them
 * into onButtonClick. The activity and the dialog share the same instance, so what the dialog
 * changes is seen by the activity.
 */
package shared.base.dialogs.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalrimex.view.Button;

import shared.base.dialogs.DialogViewModel;

/**
 * A dialog that shows its view model: the class in the argument
 * {@code com.dalrimex.dialogs.extra.VIEW_MODEL_CLASS}, kept by the activity under
 * {@code com.dalrimex.dialogs.extra.VIEW_MODEL_KEY}, or as the activity's own view model of that
 * class when no key is given. Its buttons go to {@link #onButtonClick}.
 */
public abstract class ViewModelDialogFragment<VM extends DialogViewModel> extends AppCompatDialogFragment
    implements DialogInterface.OnClickListener {
  /**
   * Set in onCreate; createDialogBuilder and subclasses read it after that.
   */
  public VM viewModel;

  public abstract String getLogTag();

  /**
   * Whether showing this dialog counts in the usage statistics.
   */
  public boolean shouldTrackScreen() {
    return false;
  }

  /**
   * Fills in the arguments that the caller left out.
   */
  public Bundle initArguments(final Bundle arguments) {
    return arguments;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An empty bundle stands in for missing arguments, so initArguments always gets a non-null
    // bundle.
    final Bundle arguments = initArguments(getArguments() != null ? getArguments() : new Bundle());
    // Stores the filled-in arguments so the recreated dialog reads the same values.
    setArguments(arguments);
    // The arguments must hold the class, whether the caller put it there or initArguments added
    // it.
    final Class<VM> viewModelClass = (Class<VM>) arguments.getSerializable("com.dalrimex.dialogs.extra.VIEW_MODEL_CLASS");
    final String key = arguments.getString("com.dalrimex.dialogs.extra.VIEW_MODEL_KEY");
    // Scoped to the activity, not to this fragment, so the view model outlives the dialog and is
    // the one the activity holds.
    final ViewModelProvider provider = new ViewModelProvider(requireActivity());
    // Without a key, the provider's default key for the class is used, so only one such dialog at
    // a time can have its own instance.
    viewModel = key == null ? provider.get(viewModelClass) : provider.get(key, viewModelClass);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    return createDialogBuilder().create();
  }

  /**
   * The dialog's title, message and buttons; a subclass adds what else it shows.
   */
  public AlertDialog.Builder createDialogBuilder() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    if (viewModel.title != 0) {
      builder.setTitle(viewModel.title);
    }
    if (viewModel.message != 0) {
      builder.setMessage(viewModel.message);
    }
    // Zero title or message is left out; the buttons are always added, both with this fragment as
    // listener.
    return builder.setPositiveButton(viewModel.positiveButton, this).setNegativeButton(viewModel.negativeButton, this);
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // Only positive and negative buttons are set, so any other value is read as negative.
    onButtonClick(which == DialogInterface.BUTTON_POSITIVE ? Button.POSITIVE : Button.NEGATIVE);
  }

  /**
   * Any button closes the dialog.
   */
  public void onButtonClick(final Button button) {
    dismiss();
  }
}
