/*
 * Serves remote clients over binder, keeping the add-on's readiness as a bit mask in state and
 * pushing each change, with a reason code, to every registered callback. The bits are 1 admin
 * requested, 128 admin active, 4 license activation pending, 42 remote-control permission held, 16
 * detection running and 64 detection done. Clients act through setDetectionMode, while the
 * update*State methods re-derive bits from the device and broadcast on change or when forced.
 * Default preferences hold the capture mode, the injection settings and the version snapshot that
 * decides whether detection runs again, and every transaction first passes a signature check of
 * the calling package.
 */
package com.galsario.streamer.addon.knox;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.addon.remote.ApplicationManagerService;
import app.addon.remote.RemoteFile;
import app.addon.remote.RemoteFileService;
import app.addon.remote.StringResIds;
import app.addon.remote.SystemInfo;
import app.addon.remote.SystemInfoService;
import app.addon.remote.SystemManager;
import app.security.signature.SignatureVerifier;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.galsario.streamer.addon.knox.receivers.AdminReceiver;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the add-on stub, so its interface methods are reached from other processes through
 * onTransact below.
 */
public class KnoxController extends KnoxAddon.KnoxAddonStub {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    // bit helpers for the addon state mask
    public abstract static class StateFlags {
        /**
         * A multi-bit flag counts as set only when every one of its bits is present: with flag 42
         * (bits 2, 8 and 32), a state of 0x0A still returns false.
         */
        public static boolean isFlagSet(int states, int flag) {
            return (states & flag) == flag;
        }
        public static int clearFlag(int states, int flag) {
            // Clearing a multi-bit flag removes all its bits: clearFlag(0x2E, 42) leaves 0x04.
            return states & ~flag;
        }
        public static int setFlag(int states, int flag) {
            return states | flag;
        }
    }

    private final Context context;
    private final SignatureVerifier signatureVerifier;
    private final SharedPreferences prefs;
    /**
     * RemoteCallbackList drops callbacks whose process died, and iterating it must go through
     * beginBroadcast and finishBroadcast.
     */
    private final RemoteCallbackList<KnoxAddonCallback> callbacks = new RemoteCallbackList<>();

    /**
     * The capture session, created by getProvider and released by closeSession. Every user treats
     * null as no session.
     */
    private KnoxCaptureInjector session;
    /**
     * All bits start clear, so a fresh instance holds 0 until the constructor's update calls run.
     */
    private int state = 0;
    /**
     * The Knox API level last read. It stays 0 while the SDK was never readable, and a successful
     * detection stores it as KNOX_VERSION.
     */
    private int apiLevel = 0;

    /**
     * Kept in a field because SharedPreferences holds registered listeners weakly, so an anonymous
     * listener passed inline could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("KEY_SCREEN_CAPTURE_MODE")) {
                // The new capture mode is sent as the broadcast reason, not as a state bit.
                broadcastState(state, prefs.getInt("KEY_SCREEN_CAPTURE_MODE", 0));
            } else if (key.equals("KNOX_INJECTION_MODE_OVERRIDE")) {
                if (session != null) {
                    // A change of the injection override only rescales a live session; with none
                    // open, nothing happens here.
                    session.updateInjectionScale();
                }
            }
        }
    };

    /**
     * Only whether this is null is read, in autoConfigureKnox.
     */
    private View rootView;

    public KnoxController(Context context) {
        logger.trace("this:{}", hashCode());

        this.context = context;
        try {
            // Built from this add-on's own package name; onTransact uses it to vet every caller.
            this.signatureVerifier = new SignatureVerifier.Builder(context)
                    .addPackage(context.getPackageName())
                    .build();
        } catch (CertificateException e) {
            throw new AssertionError(e);
        }

        // The same default preferences file is opened again by the static helpers below, so they
        // see the values written here.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // One-time migration that runs only while the old key exists and the new one is absent. A
        // display-coordinate value of true becomes mode 0 and false becomes mode 1.
        if (prefs.contains("KNOX_INJECTION_COORD_DISPLAY") && !prefs.contains("KNOX_INJECTION_MODE")) {
            // migrate old INJECTION_COORD_DISPLAY setting
            boolean isDisplay = prefs.getBoolean("KNOX_INJECTION_COORD_DISPLAY", false);
            int mode = isDisplay ? 0 : 1;
            logger.debug("Migrate INJECTION_COORD_DISPLAY:{} to INJECTION_MODE:{}", isDisplay, mode);

            // The old key is removed in the same edit, so the condition fails from then on and the
            // migration never repeats.
            prefs.edit()
                 .putInt("KNOX_INJECTION_MODE", mode)
                 .remove("KNOX_INJECTION_COORD_DISPLAY")
                 .apply();
        }

        // The mode is seeded before the listener is registered, so this write is not delivered to
        // it.
        if (!prefs.contains("KEY_SCREEN_CAPTURE_MODE")) {
            // With no stored mode, getScreenCaptureMode skips its stored-mode branch. The seed is
            // therefore the auto default when auto is on, otherwise 1 if the legacy disable flag
            // is set, else 0.
            boolean auto = isScreenCaptureAuto(context);
            int mode = getScreenCaptureMode(context, auto);

            prefs.edit()
                 .putInt("KEY_SCREEN_CAPTURE_MODE", mode)
                 .apply();
        }

        // From here on, a capture-mode write, including detection's, broadcasts the state, and an
        // override write rescales a live session.
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        // No callback can be registered yet, so these calls only bring the state bits in line with
        // the device and reach no one.
        updateAdminState(false, 0);
        updateLicenseState(false, 0, null);
        updateKnoxState(false, 0);
    }

    /**
     * Precedence is the auto default first, then the stored mode, then the legacy disable flag,
     * else 0.
     */
    public static int getScreenCaptureMode(Context context, boolean auto) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int mode = 0;

        // Auto true with KEY_SCREEN_CAPTURE_DEFAULT 1 gives 1 even if the stored mode is 0. Auto
        // false with no stored mode and KNOX_CAPTURE_DISABLE true also gives 1.
        if (auto) {
            mode = prefs.getInt("KEY_SCREEN_CAPTURE_DEFAULT", mode);
        } else if (prefs.contains("KEY_SCREEN_CAPTURE_MODE")) {
            mode = prefs.getInt("KEY_SCREEN_CAPTURE_MODE", mode);
        } else if (prefs.getBoolean("KNOX_CAPTURE_DISABLE", false)) {
            mode = 1;
        }
        return mode;
    }

    /**
     * Stays true if the package lookup fails.
     */
    public static boolean isScreenCaptureAuto(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean auto = true;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo;
            // API 33 added the PackageInfoFlags overload; older releases take the int flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA));
            else
                pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Equal install and update times mean a fresh install. An upgrade with no stored mode
            // defaults to manual, so devices that never stored a mode don't have it switched.
            if (pInfo.firstInstallTime == pInfo.lastUpdateTime) {
                // first install, don't change the setting
                auto = prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", true);
            } else if (prefs.contains("KEY_SCREEN_CAPTURE_MODE")) {
                // update with a stored capture mode
                auto = prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", true);
            } else {
                // update without a stored capture mode
                auto = prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return auto;
    }

    /* private methods */
    private boolean isDeviceAdminActive() {
        // The receiver component is built from this context on each call. The same check feeds the
        // admin bits and the reboot and app-install scopes.
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminComponent = new ComponentName(context, AdminReceiver.class);

        return dpm.isAdminActive(adminComponent);
    }

    /**
     * Sends a text to every callback. Callers pass a fixed code such as "-1" or
     * INJECTION_SECURITY_EXCEPTION, a localised failure string or the message given to
     * updateLicenseState.
     */
    private synchronized void broadcastError(String errorInfo) {
        logger.trace("this:0x{} errorInfo:{}", this, errorInfo);

        // Counts down from the beginBroadcast count and uses i - 1 as the index. Every
        // beginBroadcast must be matched by finishBroadcast before another broadcast can begin.
        for (int i = callbacks.beginBroadcast(); i > 0; --i) {
            try {
                callbacks.getBroadcastItem(i - 1).onMessage(errorInfo);
            } catch (RemoteException e) {
                // dead callbacks are dropped by RemoteCallbackList
            }
        }

        // Because RemoteException is caught per callback, finishBroadcast is reached even when
        // every call failed.
        callbacks.finishBroadcast();
    }

    /**
     * Sends the whole mask plus a reason. The reason is 0 for an ordinary change, negative for the
     * detection and license failures, the capture mode when that preference changes, or whatever
     * reason an update method was given.
     */
    private synchronized void broadcastState(int states, int reason) {
        logger.trace("this:{} state:0x{} reason:{}", hashCode(), Integer.toHexString(states), reason);

        for (int i = callbacks.beginBroadcast(); i > 0; --i) {
            try {
                callbacks.getBroadcastItem(i-1).onStatusChanged(states, reason);
            } catch (RemoteException e) {
                // dead callbacks are dropped by RemoteCallbackList
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Bit 16 marks detection in progress and is cleared on any failure. Bit 64 marks detection
     * done.
     */
    private void activateKnoxDetection() {
        logger.info("Activate knox detection");

        // Bit 16 is set and announced before the probe starts, so clients see detection running.
        state = StateFlags.setFlag(state, 16);
        broadcastState(state, 0);

        try {
            // The probe task is built here. Its onPostExecute below turns the probe's outcome into
            // preference writes and state bits.
            KnoxProbeTask probeTask = new KnoxProbeTask(context) {
                @Override
                protected void onPostExecute(KnoxProbe probe) {
                    super.onPostExecute(probe);

                    // pick the default screen capture mode from the probe result
                    if (probe.hasScreenFormat()) {
                        SharedPreferences.Editor editor = prefs.edit()
                                .remove("KEY_SCREEN_CAPTURE_DEFAULT");

                        // isScreenCaptureAuto is evaluated on every call, even when the key
                        // exists.
                        boolean auto = prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", isScreenCaptureAuto(context));
                        if (auto) {
                            editor.putInt("KEY_SCREEN_CAPTURE_MODE", 0);
                        }

                        editor.apply();
                    } else {
                        SharedPreferences.Editor editor = prefs.edit()
                                .putInt("KEY_SCREEN_CAPTURE_DEFAULT", 1);

                        boolean auto = prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", isScreenCaptureAuto(context));
                        if (auto) {
                            editor.putInt("KEY_SCREEN_CAPTURE_MODE", 1);
                        }

                        editor.apply();
                    }

                    // Binder calls change the same state bits on other threads.
                    synchronized (KnoxController.this) {
                        Throwable error = probe.getError();
                        if (error != null) {
                            // Bit 16 is cleared for every failure before the two failure kinds are
                            // told apart.
                            state = StateFlags.clearFlag(state, 16);
                            logger.warn("Failed to detect knox\n", probe.getError());

                            // A SecurityException turns injection off but still sets bit 64, so
                            // detection is not retried and the reason is -3. Other errors leave bit 64
                            // clear so detection can run again, with reason -2.
                            if (probe.getError() instanceof SecurityException) {
                                // Injection is turned off in preferences, so
                                // getAuthorizationScopes stops offering the event-injection scope.
                                prefs.edit()
                                        .putBoolean("KNOX_INJECTION_ENABLE", false)
                                        .apply();

                                state = StateFlags.setFlag(state, 64);

                                broadcastError("INJECTION_SECURITY_EXCEPTION");
                                broadcastState(state, -3);
                            } else {
                                // Any other failure turns injection back on, so that scope stays
                                // offered while detection can be retried.
                                prefs.edit()
                                        .putBoolean("KNOX_INJECTION_ENABLE", true)
                                        .apply();

                                // The message goes first, so listeners have it before the state
                                // change that carries reason -2.
                                broadcastError("-2");
                                broadcastState(state, -2);
                            }

                        } else {
                            // The OS release, addon version and API level stored here are compared in
                            // updateKnoxState. A change in any of them clears bit 64 and forces a new
                            // detection.
                            prefs.edit()
                                    .putString("OS_VERSION", Build.VERSION.RELEASE)
                                    .putString("KNOX_ADDON_VERSION", "3.11.4")
                                    .putInt("KNOX_VERSION", apiLevel)
                                    .putInt("KNOX_CAPTURE_ROTATION", probe.getCaptureRotation())
                                    .putInt("KNOX_INJECTION_MODE", probe.isInjectSucceeded() ?
                                            0 : 1)
                                    .putBoolean("KNOX_INJECTION_ENABLE", true)
                                    .apply();

                            // apply updates the in-memory values at once, so a later
                            // updateKnoxState in this process already finds the snapshot matching
                            // and keeps bit 64. The stored injection mode is 0 when the probe's
                            // injection succeeded and 1 otherwise.
                            state = StateFlags.setFlag(state, 64);
                            broadcastState(state, 0);
                        }
                    }

                }
            };

            // Only this call starts the probe; its result reaches the state through onPostExecute
            // above.
            probeTask.execute();
        } catch (Exception e) {
            // Reached when building the task fails, since its constructor runs here on the calling
            // thread. Reported with reason -1.
            state = StateFlags.clearFlag(state, 16);
            logger.warn("Failed to detect knox\n", e);
            broadcastError("-1");
            broadcastState(state, -1);
        }
    }

    private void activateKnoxLicense() {
        logger.info("Activate license by SKL key");

        // Bit 4 stays set while activation is pending. The outcome is picked up later through
        // updateLicenseState.
        state = StateFlags.setFlag(state, 4);
        broadcastState(state, 0);

        try {
            KnoxEnterpriseLicenseManager knox = KnoxEnterpriseLicenseManager.getInstance(context);
            if (knox != null) {
                String key = "YOUR_KNOX_LICENSE_KEY";
                knox.activateLicense(key, context.getPackageName());
            } else {
                logger.error("Not initialized");
            }
        } catch (Throwable e) {
            // Throwable is caught, so a missing Knox class or any SDK error clears bit 4 and
            // reports reason -1 instead of reaching the caller.
            logger.warn("Failed to activate license\n", e);

            state = StateFlags.clearFlag(state, 4);
            // The failure text is a localised string from StringResIds, unlike the numeric codes
            // sent by detection.
            broadcastError(context.getString(StringResIds.ACTIVATION_FAILED));
            broadcastState(state, -1);
        }
    }

    private void activateDeviceAdmin() {
        logger.info("Activate DeviceAdmin");

        // Bit 1 records that admin was asked for. Only updateAdminState clears it, and only when
        // admin is not active.
        state = StateFlags.setFlag(state, 1);
        broadcastState(state, 0);

        // With admin already active, bit 128 is set at once. Otherwise the request screen is
        // started, and bit 128 waits for a later updateAdminState.
        if (isDeviceAdminActive()) {
            state = StateFlags.setFlag(state, 128);
            broadcastState(state, 0);

        } else {
            // NEW_TASK is required to start an activity from a non-Activity context.
            context.startActivity(new Intent(context, DeviceAdminRequestActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void registerCallback(KnoxAddonCallback cb) throws RemoteException {
        // Entries are keyed by the callback's binder, so registering the same one again replaces
        // it rather than adding a second.
        callbacks.register(cb);

        if (cb != null) {
            // A new callback gets the current state at once. A RemoteException here propagates to
            // the caller after registration.
            cb.onStatusChanged(state, 0);
        }
    }

    /**
     * Active admin sets 128 and leaves bit 1 as it was; inactive admin clears both.
     */
    public synchronized void updateAdminState(boolean force, int reason) {
        logger.trace("this:{} notify:{} reason:{}", hashCode(), force, reason);

        // prevState lets the broadcast be skipped when nothing changed. Admin active with bit 128
        // already set and force false sends nothing.
        int prevState = state;

        if (isDeviceAdminActive()) {
            state = StateFlags.setFlag(state, 128);
        } else {
            state = StateFlags.clearFlag(state, 1);
            state = StateFlags.clearFlag(state, 128);
        }
        logger.debug("update admin state:0x{}", Integer.toHexString(state));

        // force broadcasts even when the bits are unchanged.
        if (force || state != prevState) {
            broadcastState(state, reason);
        }
    }

    public synchronized void updateLicenseState(boolean force, int reason, final String message) {
        logger.trace("this:{} notify:{} reason:{}", hashCode(), force, reason);

        int prevState = state;

        // With the permission, 0x04 becomes 0x2E and bit 4 stays set; without it, 0x2E drops to 0.
        if (ContextCompat.checkSelfPermission(context, "com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL") == PackageManager.PERMISSION_GRANTED) {
            state = StateFlags.setFlag(state, 42);
        } else {
            state = StateFlags.clearFlag(state, 4);
            state = StateFlags.clearFlag(state, 42);
        }
        logger.debug("update license state:0x{}", Integer.toHexString(state));

        if (force || state != prevState) {

            // The message is sent before the state so listeners see the reason first.
            if (message != null) {
                broadcastError(message);
            }
            broadcastState(state, reason);
        }
    }

    public synchronized void updateKnoxState(boolean force, int reason) {
        logger.trace("this:{} notify:{} reason:{}", hashCode(), force, reason);

        int prevState = state;

        try {
            // If the Knox SDK is unavailable, the previous apiLevel is kept for the comparison
            // below.
            apiLevel = EnterpriseDeviceManager.getAPILevel();
        } catch (Throwable e) {
            // not available, keep the previous level
        }

        // Bit 64 is kept only while all three stored values exist and match the current OS
        // release, the add-on version and the API level. Any mismatch clears bits 16 and 64, so a
        // later setDetectionMode(2) can probe again.
        if (prefs.contains("OS_VERSION") && prefs.contains("KNOX_ADDON_VERSION") && prefs.contains("KNOX_VERSION")
                && prefs.getString("OS_VERSION", "").equals(Build.VERSION.RELEASE)
                && prefs.getString("KNOX_ADDON_VERSION", "").equals("3.11.4")
                && prefs.getInt("KNOX_VERSION", 0) == apiLevel) {

            logger.debug("OS:{} Addon:{} SDK:{}", prefs.getString("OS_VERSION", ""), prefs.getString("KNOX_ADDON_VERSION", ""), prefs.getInt("KNOX_VERSION", 0));
            state = StateFlags.setFlag(state, 64);
        } else {
            state = StateFlags.clearFlag(state, 16);
            state = StateFlags.clearFlag(state, 64);
        }
        logger.debug("update knox state:0x{}", Integer.toHexString(state));

        if (force || state != prevState) {
            broadcastState(state, reason);
        }
    }

    public void refreshSession() {
        if (session != null) {
            session.scheduleRecapture();
        }
    }

    public void closeSession() {
        if (session != null) {
            logger.trace("this:{}", hashCode());
            // The session is released before the field is cleared, and the next getProvider builds
            // a new one.
            session.releaseCapture();
            session = null;
        }
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public RemoteFile getPolicy() {
        return new RemoteFileService();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        logger.trace("this:{}", hashCode());

        // Kept in step with the registration in the constructor.
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);

        // Any live session is also closed when this object is finalised.
        closeSession();
    }

    @Override
    public List<String> getAuthorizationScopes() {
        // The list is built fresh on every call from the current permissions, admin state, API
        // level and preferences, so it reflects changes since the last call.
        List<String> authorizationScopes = new ArrayList<>();

        // Inventory is offered whatever the device state.
        authorizationScopes.add("com.galsario.cap.inventory");

        // KNOX_INJECTION_ENABLE defaults to true, so injection is offered until detection
        // explicitly disables it.
        if (ContextCompat.checkSelfPermission(context, "com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL") == PackageManager.PERMISSION_GRANTED &&
                prefs.getBoolean("KNOX_INJECTION_ENABLE", true)) {
            authorizationScopes.add("com.galsario.cap.injectevent");
        }
        // Reboot needs only an active device admin, at any API level.
        if (isDeviceAdminActive()) {
            authorizationScopes.add("com.galsario.cap.reboot");
        }

        // App install is offered only up to Android 14 (API 34) and file push only up to Android
        // 10 (API 29).
        if (isDeviceAdminActive() &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            authorizationScopes.add("com.galsario.cap.appinstall");
        }

        // File push also needs WRITE_EXTERNAL_STORAGE to be granted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            authorizationScopes.add("com.galsario.cap.filepush");
        }

        // Screen capture is offered only in mode 0.
        if (prefs.getInt("KEY_SCREEN_CAPTURE_MODE", 0) == 0) {
            authorizationScopes.add("com.galsario.cap.screencapture");
        }

        return authorizationScopes;
    }

    @Override
    public boolean isKnoxDetected() {
        logger.trace("this:{}", hashCode());

        try {
            // This also refreshes apiLevel, which updateKnoxState and the detection snapshot use.
            apiLevel = EnterpriseDeviceManager.getAPILevel();
            // Knox API levels below 11 are rejected.
            if (apiLevel < 11) {
                logger.warn("Knox API level {} not supported\n", apiLevel);
                return false;
            }
        } catch (Throwable e) {
            // Any failure, including a missing Knox SDK class, ends in false rather than an
            // exception.
            logger.warn("Failed to get Knox API level\n", e);
            return false;
        }

        // The checks run in order and stop at the first failure, so the add-on must also report
        // itself loaded.
        if (!RemoteDesktop.isLoaded()) {
            logger.warn("Failed to init addon");
            return false;
        }

        logger.info("Knox addon {} initialized with API:{}",
                "3.11.4", apiLevel);

        // Side effect: with auto enable on, a successful check also starts license activation.
        if (prefs.getBoolean("AUTO_KNOX_ENABLE", false)) {
            // setDetectionMode is synchronized, so this call waits for any other state change in
            // progress.
            setDetectionMode(1);
        }

        return true;
    }

    // action 0: report state, 1: license, 2: knox detection, 3: device admin
    @Override
    public synchronized void setDetectionMode(int action) {
        logger.trace("this:{}", hashCode());

        logger.info("Configure with action {}", action);

        switch (action) {
            // Action 0 changes nothing and resends the current mask with reason 0, which lets a
            // client read the state on demand.
            case 0:
                broadcastState(state, 0);
                break;

            case 1:
                if (ContextCompat.checkSelfPermission(context, "com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL") ==
                        PackageManager.PERMISSION_GRANTED) {

                    logger.debug("Knox has granted, skip configure with action {}", action);

                    // Permission already granted means the license is active, so the bits are set
                    // without contacting the license manager.
                    state = StateFlags.setFlag(state, 42);
                    broadcastState(state, 0);
                } else {
                    activateKnoxLicense();
                }
                break;

            case 2:
                // When 0x40 is already set, action 2 does nothing and sends no broadcast; action 0
                // still reports the state.
                if (StateFlags.isFlagSet(state, 64)) {
                    logger.debug("Knox detection has been done, skip configure with action {}", action);

                } else if (session != null && session.isCapturing()) {
                    logger.debug("In a session with knox capture, skip configure with action {}", action);

                    // A session that is capturing is taken as detection done, so bit 64 is set
                    // without probing. No snapshot is stored here, so a later updateKnoxState may
                    // clear the bit again if the stored values do not match.
                    state = StateFlags.setFlag(state, 64);
                    broadcastState(state, 0);
                } else {
                    activateKnoxDetection();
                }
                break;

            // Any other action value is ignored.
            case 3:
                // activateDeviceAdmin itself checks whether admin is already active.
                activateDeviceAdmin();
                break;
        }
    }

    public void autoConfigureKnox() {
        // Runs only with AUTO_KNOX_ENABLE on (off when unset) and the remote-control permission
        // held. It then asks for detection, which is skipped when bit 64 is set.
        if (!prefs.getBoolean("AUTO_KNOX_ENABLE", false)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context,
                "com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL") != PackageManager.PERMISSION_GRANTED) {
            logger.warn("PERMISSION_KNOX_REMOTE_CONTROL not granted, skip knox detector");
            return;
        }
        // When a root view is set, detection is left to that view.
        if (rootView != null) {
            logger.info("Skip knox detector, will be done in root view");
            return;
        }
        // Called through the interface, whose method is declared to throw RemoteException.
        try {
            ((KnoxAddon) this).setDetectionMode(2);
        } catch (RemoteException e) {
            // A RemoteException is only logged, and the method returns normally.
            logger.warn("Failed to configure Knox detection - {}", e.getMessage());
        }
    }

    @Override
    public SystemInfo getSystemInfo() {
        // Each call returns a new service object built on this controller's context.
        return new SystemInfoService(context);
    }

    @Override
    public SystemManager getDeviceState() {
        return new ApplicationManagerService(context);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        try {
            // Every incoming transaction is rejected unless the caller passes signature
            // verification. The failure is rethrown as RemoteException.
            signatureVerifier.checkCallingPackage();
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }

        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public void unregisterCallback(KnoxAddonCallback callback) {
        // Unregistering a callback that was never registered returns false, which is ignored.
        callbacks.unregister(callback);
    }

    @Override
    public KnoxProvider getProvider() {
        // Created lazily and reused until closeSession clears it.
        if (session == null) {
            // While this session exists, refreshSession, closeSession, setDetectionMode and the
            // injection-override listener act on it.
            session = new KnoxCaptureInjector(context);
        }
        return session;
    }
}
