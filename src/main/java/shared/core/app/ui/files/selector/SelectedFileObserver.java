/*
 * Turns each picked file into the selector's result, a RESULT_OK intent whose data is the file's
 * Uri, and then closes the activity.
 */
package shared.core.app.ui.files.selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.files.selector.FileSelectorActivity;

import java.io.File;

/**
 * Returns the picked file, as its file: address, and closes the file selector.
 */
public final class SelectedFileObserver implements Observer<File> {
  private final FileSelectorActivity activity;

  public SelectedFileObserver(final FileSelectorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(final File file) {
    // setResult has to come before finish, because the result is what the caller receives once the
    // activity ends.
    activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    activity.finish();
  }
}
