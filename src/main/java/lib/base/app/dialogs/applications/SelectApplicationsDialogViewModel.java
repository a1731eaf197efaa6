/*
 * The dialog's selection state, with a typed name for the list of chosen application entries and
 * the dialog title set up front.
 */
package lib.base.app.dialogs.applications;

import androidx.lifecycle.MutableLiveData;

import com.galsario.streamer.addon.knox.R;

import base.common.app.dialogs.selection.Selection;
import lib.base.app.components.entries.ApplicationEntry;

import java.util.ArrayList;

/**
 * The choice of applications to add to a widget.
 */
public class SelectApplicationsDialogViewModel extends Selection {
  /**
   * This is the same LiveData object as the inherited selected field, so a write through either
   * name is seen through both.
   */
  public final MutableLiveData<ArrayList<ApplicationEntry>> selectedApplications = selected;

  public SelectApplicationsDialogViewModel() {
    // Sets the inherited title to the select_applications string resource.
    title = R.string.select_applications;
  }
}
