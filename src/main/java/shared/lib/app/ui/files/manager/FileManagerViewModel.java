/*
 * Adds two observable values to the shared file-screen state: the current selection and the
 * running action mode. ActivitySelectionListener reads the action mode to decide whether to start
 * a mode or finish it.
 */
package shared.lib.app.ui.files.manager;

import android.view.ActionMode;

import androidx.lifecycle.MutableLiveData;

import shared.core.app.ui.files.FilesViewModel;

import java.io.File;
import java.util.Collection;

/**
 * The file manager: besides the folder and the order, the files selected for deleting or sharing
 * and the action mode that acts on them.
 */
public class FileManagerViewModel extends FilesViewModel {
  public final MutableLiveData<Collection<File>> selectedFiles = new MutableLiveData<>();

  public final MutableLiveData<ActionMode> actionMode = new MutableLiveData<>();
}
