/*
 * Receives device-admin callbacks and forwards the enable and disable events as action strings to
 * one static listener. When admin is enabled, it first starts the app's helper.
 */
package com.galsario.streamer.addon.knox.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsario.streamer.addon.knox.KnoxApp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.addon.remote.StringResIds;

public class AdminReceiver extends DeviceAdminReceiver {
    private static final Logger LOG = LoggerFactory.getLogger("ST-AddOn");

    /**
     * A single static slot is shared by every receiver instance. setListener replaces any earlier
     * listener, and clearListener empties the slot.
     */
    private static AdminListener listener;

    public interface AdminListener {
        void onAdminEvent(String action);
    }

    public static void setListener(AdminListener listener) {
        AdminReceiver.listener = listener;
    }

    public static void clearListener() {
        AdminReceiver.listener = null;
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        LOG.debug("intent:{}", intent);
        // The returned text is shown to the user as a warning before device admin is disabled.
        return context.getResources().getString(StringResIds.DISABLE_ADMIN_WARNING);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        LOG.debug("intent:{}", intent);
        // The listener is copied into a local so that a clearListener call between the null check
        // and the call cannot cause a NullPointerException.
        AdminListener listener = AdminReceiver.listener;
        if (listener != null) listener.onAdminEvent("com.galsario.streamer.addon.knox.ACTION_DEVICE_ADMIN_DISABLED");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        LOG.debug("intent:{}", intent);
        KnoxApp app = (KnoxApp) context.getApplicationContext();
        // The helper is started before the listener is told, and it is started even when no
        // listener is set.
        app.startHelper();

        AdminListener listener = AdminReceiver.listener;
        if (listener != null) listener.onAdminEvent("com.galsario.streamer.addon.knox.ACTION_DEVICE_ADMIN_ENABLED");
    }
}
