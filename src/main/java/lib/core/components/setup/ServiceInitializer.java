/*
 * Creates the low-importance notification channel that a service's notifications go to. Before
 * Android O there are no channels, so nothing is done. Call it before the service posts its first
 * notification.
 */
package lib.core.components.setup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import com.galsario.streamer.addon.knox.R;

import lib.core.notifications.NotificationHelper;
import lib.core.resources.StringResources;

/**
 * Prepares what a service's notifications need: from Android O, their channel.
 */
public final class ServiceInitializer {
  private ServiceInitializer() {
  }

  public static void initialize(final Service service) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The channel that ComponentOperationService posts on; creating it again changes nothing.
      NotificationHelper.getManager(service).createNotificationChannel(new NotificationChannel(
          "appmanager_notification_channel_general_v2",
          StringResources.getString(service, R.string.notification_channel_general),
          NotificationManager.IMPORTANCE_LOW));
    }
  }
}
