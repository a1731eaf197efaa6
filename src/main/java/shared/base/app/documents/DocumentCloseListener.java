/*
 * Logs a failed close of a written document as a warning and ignores a clean close. Being
 * stateless, one instance serves every ParcelFileDescriptor it is given to.
 */
package shared.base.app.documents;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import lib.core.logging.Logger;

import java.io.IOException;

/**
 * Hears when a document opened for writing is closed, and logs a close that failed.
 */
public final class DocumentCloseListener implements ParcelFileDescriptor.OnCloseListener {
  public static final DocumentCloseListener INSTANCE = new DocumentCloseListener();

  private DocumentCloseListener() {
  }

  @Override
  public void onClose(final IOException exception) {
    // A null exception means the close succeeded, so nothing is logged.
    if (exception != null) {
      Logger.log(Log.WARN, "DocumentCloseListener", "A written document was not closed cleanly", exception);
    }
  }
}
