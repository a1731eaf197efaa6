/*
 * Returns the system NotificationManager of a context and keeps one shared Random, so the app's
 * notification ids come from a single source.
 */
package lib.core.notifications;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Random;

/**
 * The notification manager and the random source of notification ids.
 */
public final class NotificationHelper {
  public static final Random random = new Random();

  private NotificationHelper() {
  }

  public static NotificationManager getManager(final Context context) {
    return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }
}
