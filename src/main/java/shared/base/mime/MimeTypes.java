/*
 * Turns file extensions into MIME types through the platform's MimeTypeMap.
 */
package shared.base.mime;

import android.webkit.MimeTypeMap;

/**
 * MIME types of file extensions.
 */
public final class MimeTypes {
  private MimeTypes() {
  }

  /**
   * The type of the extension, or "application/octet-stream" when it has no known type; never
   * null.
   */
  public static String fromExtension(final String extension) {
    // An unknown or empty extension yields null here, which the next line replaces.
    final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    return type != null ? type : "application/octet-stream";
  }
}
