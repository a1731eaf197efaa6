/*
 * Runs the Knox add-on as a sticky service that owns a KnoxController and keeps it current.
 * onCreate builds the controller, registers the license, restrictions and authorization-scope
 * receivers, and hooks the static AdminReceiver listener; each of these events ends in a
 * controller update. onDestroy closes the controller session and undoes those registrations.
 * Binding with the public BIND intent hands out the controller itself as the binder, while any
 * other bind gets a LocalBinder for same-process access to the service.
 */
package com.galsario.streamer.addon.knox;

import android.app.Service;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.receivers.AdminReceiver;

import app.knox.receiver.AuthorizationScopesReceiver;
import app.knox.receiver.LicenseStatusReceiver;
import app.knox.receiver.RestrictionsReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts KnoxController and feeds it from the license, device admin, restrictions and authorization
 * scope receivers.
 */
public class KnoxService extends Service {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    // Public intent for Binding
    public static final Intent  bindIntent =
            new Intent().setAction("com.galsario.streamer.addon.knox.BIND")
                        .setPackage("com.galsario.streamer.addon.knox");
    /**
     * Created in onCreate and set to null in onDestroy. handleView, onConfigurationChanged,
     * onStartCommand and the listeners use it without a null check; only the deferred admin
     * refresh checks it.
     */
    private KnoxController        controller;
    private RestrictionsReceiver  restrictionsReceiver;
    private AuthorizationScopesReceiver scopesReceiver;
    /**
     * Created together with the service instance, so it is never null when onDestroy unregisters
     * it.
     */
    private final LicenseStatusReceiver licenseReceiver = new LicenseStatusReceiver();

    public KnoxController getController() {
        return this.controller;
    }

    public void handleView(View view) {
        controller.setRootView(view);
    }

    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public KnoxService getService() {
            return KnoxService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.trace("intent:{}", intent);
        // An intent whose action equals the BIND action gets the controller as its binder. Any
        // other intent, including one with no action, gets the LocalBinder, because equals(null)
        // is false.
        return bindIntent.getAction().equals(intent.getAction()) ? controller : binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.trace("intent:{}", intent);
        return super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.refreshSession();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger.trace("this:{}", this.hashCode());

        // The controller must exist before the receivers and listeners below are registered,
        // because their callbacks call it directly.
        this.controller = new KnoxController(getApplicationContext());

        ContextCompat.registerReceiver(this, licenseReceiver, licenseReceiver.createFilter(),
                ContextCompat.RECEIVER_EXPORTED);
        this.licenseReceiver.setListener(licenseListener);

        AdminReceiver.setListener(adminListener);

        this.restrictionsReceiver = new RestrictionsReceiver(getApplicationContext(),
                (RestrictionsManager) getSystemService(RESTRICTIONS_SERVICE));
        // The restrictions receiver is registered only when it is enabled; onDestroy repeats the
        // same isEnabled check before unregistering.
        if (restrictionsReceiver.isEnabled()) {
            restrictionsReceiver.onActivationChanged(true);
            ContextCompat.registerReceiver(this, restrictionsReceiver, restrictionsReceiver.createFilter(),
                    ContextCompat.RECEIVER_EXPORTED);
        }

        this.scopesReceiver = new AuthorizationScopesReceiver();
        ContextCompat.registerReceiver(this, scopesReceiver, scopesReceiver.createFilter(),
                ContextCompat.RECEIVER_EXPORTED);
        scopesReceiver.setListener(scopesListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.trace("this:{} intent:{} flags:{} startId:{}", this.hashCode(), intent, flags, startId);

        // The intent is null when the system restarts this START_STICKY service with no pending
        // start, so the action check guards both cases.
        String action = (intent != null ? intent.getAction() : null);

        if (action != null) {
            switch (action) {
            case "com.galsario.streamer.addon.knox.ACTION_DEVICE_ADMIN_DISABLED":
                // Sent by DeviceAdminRequestActivity when the user cancels the device-admin
                // request.
                controller.updateAdminState(true, 0);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logger.trace("this:{}", hashCode());

        // Clearing the field makes a still-pending delayed admin refresh skip its update.
        if (controller != null) {
            controller.closeSession();
            controller = null;
        }

        unregisterReceiver(licenseReceiver);
        if (restrictionsReceiver != null && restrictionsReceiver.isEnabled()) {
            unregisterReceiver(restrictionsReceiver);
        }
        unregisterReceiver(scopesReceiver);

        scopesReceiver.setListener(null);
        // AdminReceiver holds its listener statically, so it is cleared here to stop events from
        // reaching this destroyed service.
        AdminReceiver.clearListener();

        try {
            stopSelf();
        } catch (RuntimeException e) {
            // ignored, the service is being destroyed anyway
        }
    }

    private final AdminReceiver.AdminListener adminListener = new AdminReceiver.AdminListener() {
        @Override
        public void onAdminEvent(String action) {
            // Both admin actions end in the same updateAdminState(true, 0) call; only the disabled
            // action waits first.
            if (action.equals("com.galsario.streamer.addon.knox.ACTION_DEVICE_ADMIN_ENABLED")) {
                logger.debug("ACTION_DEVICE_ADMIN_ENABLED");
                controller.updateAdminState(true, 0);
            } else if (action.equals("com.galsario.streamer.addon.knox.ACTION_DEVICE_ADMIN_DISABLED")) {
                logger.debug("ACTION_DEVICE_ADMIN_DISABLED");
                // The admin state update is deferred 500 ms on the calling thread's looper. That
                // thread must have a Looper, because Handler rejects a null one. Once onDestroy has
                // dropped the controller, the update is skipped.
                new Handler(Looper.myLooper()).postDelayed(() -> refreshAdminState(), 500L);
            }
        }

        private void refreshAdminState() {
            if (controller != null) {
                controller.updateAdminState(true, 0);
            }
        }
    };

    private final LicenseStatusReceiver.LicenseStatusListener licenseListener = new LicenseStatusReceiver.LicenseStatusListener() {
        @Override
        public void onLicenseStatus(String action, int error, String message) {
            logger.debug("ACTION_LICENSE_STATUS");
            // The license state is updated before autoConfigureKnox runs, so the configuration
            // step sees the newly reported error and message.
            controller.updateLicenseState(true, error, message);
            controller.autoConfigureKnox();
        }
    };

    private final AuthorizationScopesReceiver.ScopesListener scopesListener = new AuthorizationScopesReceiver.ScopesListener() {
        @Override
        public void onScopesChanged() {
            logger.debug("ACTION_AUTHORIZATION_SCOPES_STATUS");
            // Removes the cached version entries from the default preferences before the Knox
            // state is refreshed; apply() writes the removal asynchronously.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .remove("OS_VERSION")
                    .remove("KNOX_ADDON_VERSION")
                    .remove("KNOX_VERSION")
                    .apply();

            controller.updateKnoxState(true, 0);
            // The cast throws ClassCastException if the controller does not implement KnoxAddon,
            // and only RemoteException is caught here.
            try {
                ((KnoxAddon) controller).setDetectionMode(2);
            } catch (RemoteException e) {
                logger.warn("Failed to configure Knox detection - {}", e.getMessage());
            }
        }
    };
}
