/*
 * Holds the picked file as LiveData, so that observers of the selector can act as soon as a pick
 * is posted.
 */
package shared.core.app.ui.files.selector;

import androidx.lifecycle.MutableLiveData;

import shared.core.app.ui.files.FilesViewModel;

import java.io.File;

/**
 * The file selector: besides the folder and the order, the file that the user picks.
 */
public class FileSelectorViewModel extends FilesViewModel {
  public final MutableLiveData<File> selectedFile = new MutableLiveData<>();
}
