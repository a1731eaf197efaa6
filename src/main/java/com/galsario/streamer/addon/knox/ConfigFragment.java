/*
 * Runs a setup screen that takes the user through three steps for the add-on service: license,
 * Knox detection and device-admin activation. Two checkbox rows and an enable button show each
 * step's progress. onCreate binds KnoxService. Once it connects, the helper hands the fragment's
 * view to the service and registers a callback. The callback's status bits are decoded on the
 * handler's looper and passed to the current ConfigState in license, detection, admin order. Each
 * state decides what the rows show, which action number the enable button sends to the addon and
 * when to switch state. Pending steps are re-checked by a 15 s timer, and capture-mode controls
 * stay in sync with shared preferences in both directions.
 */
package com.galsario.streamer.addon.knox;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.galsario.streamer.addon.knox.preference.PreferenceViewActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.addon.remote.LayoutResIds;
import app.addon.remote.StringResIds;
import app.addon.remote.ViewResIds;

/**
 * Lifecycle order matters here: onCreate builds and binds the connection; onCreateView finds every
 * view, enters LicenseState and attaches the view; onDestroyView stops the retry timer and the
 * preference listener; onDestroy unbinds the service.
 */
public class ConfigFragment extends Fragment {
    private static final Logger LOG = LoggerFactory.getLogger("ST-AddOn");

    /* member variables */
    private Handler handler;


    /**
     * Owns the service binding and the addon reference; every sendAction made by the states goes
     * through it.
     */
    private ServiceConnectionHelper connection;

    private View adminStatusView;
    private View adminRequiredView;
    private TextView adminErrorText;
    private View adminHintView;
    private CheckBox adminCheckBox;

    private View captureStatusView;
    private TextView captureErrorText;
    private CheckBox captureCheckBox;
    private View captureHintView;

    /**
     * Package-visible; a click runs the current state's onAction, and timer retries post their
     * work onto this view.
     */
    Button enableButton;
    /**
     * True from an enable click until ActiveState or AdminRequiredState.onAction clears it; while
     * it is set, AdminRequiredState.enterState replays the click.
     */
    private boolean enablePending;

    /**
     * Current step; replaced only through setState, which also runs the new state's enterState.
     */
    ConfigState state;

    private Snackbar permissionSnackbar;
    /**
     * Set by InitFailedRunnable; dismissInitSnackbar closes it when detection succeeds without the
     * security message.
     */
    Snackbar initSnackbar;
    private Snackbar captureSnackbar;

    /**
     * Only ActiveState.enterState sets this and nothing resets it, so once ActiveState has been
     * reached every later onResume check can show the capture snackbar.
     */
    private boolean captureDisabledChecked;

    /**
     * At most one retry is pending: scheduleRetry cancels any previous timer before creating a new
     * one.
     */
    private Timer retryTimer;

    /**
     * The radios map to KEY_SCREEN_CAPTURE_MODE values 0 and 1; their labels mark which one equals
     * KEY_SCREEN_CAPTURE_DEFAULT.
     */
    private RadioButton captureMode0Radio;
    private RadioButton captureMode1Radio;
    private Switch captureAutoSwitch;

    /**
     * Once true, scheduleHideSnackbar does nothing; set when the storage snackbar is dismissed or
     * when onResume records the rationale case.
     */
    private boolean storageTipHidden = false;

    /**
     * Dismisses the storage-permission snackbar 500 ms later if it is on screen, then marks the
     * tip hidden so later calls skip the post. Without a view it returns at once.
     */
    private void scheduleHideSnackbar() {
        if (storageTipHidden)
            return;
        if (getView() == null)
            return;
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (permissionSnackbar != null
                        && permissionSnackbar.isShown()) {
                    permissionSnackbar.dismiss();
                    storageTipHidden = true;
                }
            }
        }, 500);
    }

    /**
     * Posting keeps the order of other posted snackbar work on the same queue: a dismiss queued
     * after a pending InitFailedRunnable runs after it.
     */
    private void dismissInitSnackbar() {
        if (getView() == null)
            return;
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (initSnackbar != null)
                    initSnackbar.dismiss();
            }
        });
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. On a grant, the application helper is started and action 0 is sent
     * to the addon; any exception from either step is logged and otherwise ignored.
     */
    private final ActivityResultLauncher<String> storagePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    try {
                        ((KnoxApp) getActivity()
                                .getApplicationContext()).startHelper();
                        connection.sendAction(0);
                    } catch (Exception e) {
                        LOG.warn("Failed to reset logger\n", e);
                    }
                }
            });

    /**
     * Persists the admin checkbox to DEVICE_ADMIN_CHECKED, which AdminRequiredState.onAction
     * reads, defaulting to true, before it sends action 3.
     */
    private final CompoundButton.OnCheckedChangeListener adminCheckListener =
            (buttonView, isChecked) -> {
                LOG.trace("isChecked:{}",
                        isChecked);

                PreferenceManager.getDefaultSharedPreferences(
                        getContext())
                        .edit()
                        .putBoolean("DEVICE_ADMIN_CHECKED", isChecked)
                        .apply();
                // In LicenseState the button stays enabled even when the box is unchecked.
                enableButton.setEnabled(isChecked || state instanceof LicenseState);
            };

    /**
     * Builds an indefinite snackbar on the activity's content view. Its action launches the
     * WRITE_EXTERNAL_STORAGE request, whose result arrives in storagePermissionLauncher. The work
     * is posted to the fragment view's queue.
     */
    private void showStoragePermissionSnackbar() {

        if (getView() == null)
            return;
        getView().post(new Runnable() {
            @Override
            public void run() {
                permissionSnackbar = Snackbar.make(
                        getActivity()
                                .findViewById(android.R.id.content),
                        StringResIds.STORAGE_PERMISSION_MESSAGE,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(StringResIds.STORAGE_PERMISSION_ACTION,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LOG.debug("<{}> request",
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        storagePermissionLauncher.launch(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                });
                permissionSnackbar.show();
            }
        });
    }

    /**
     * Asks DevicePolicyManager whether screen capture is disabled. A null admin makes the answer
     * cover all active admins.
     */
    private void checkScreenCaptureDisabled() {
        if (getView() == null)
            return;
        getView().post(new Runnable() {
            @Override
            public void run() {
                DevicePolicyManager dpm =
                        (DevicePolicyManager) getContext()
                                .getSystemService(
                                        Context.DEVICE_POLICY_SERVICE);
                boolean screenCaptureDisabled = dpm.getScreenCaptureDisabled(null);
                LOG.debug("screenCaptureDisabled:{}",
                        screenCaptureDisabled);
                if (screenCaptureDisabled && captureDisabledChecked) {
                    captureSnackbar = Snackbar.make(
                            getActivity()
                                    .findViewById(android.R.id.content),
                            StringResIds.SCREEN_CAPTURE_DISABLED_MESSAGE,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(StringResIds.SCREEN_CAPTURE_DISABLED_ACTION, view -> onCaptureSnackbarAction(view));
                    captureSnackbar.show();
                }
            }
        });
    }

    private static void onCaptureSnackbarAction(View view) {
    }

    /**
     * securityException chooses the security-specific text inside InitFailedRunnable.
     */
    private void showInitSnackbar(boolean securityException) {
        if (getView() == null)
            return;
        getView().post(this.new InitFailedRunnable(securityException));
    }


    /**
     * Used when the service connection fails or Knox is not detected. It disables the enable
     * button and shows an indefinite snackbar that has no action.
     */
    private void showInitError() {
        LOG.trace("");
        if (getView() == null)
            return;
        getView().post(new Runnable() {
            @Override
            public void run() {
                enableButton.setEnabled(false);
                Snackbar.make(
                        getActivity().findViewById(android.R.id.content),
                        StringResIds.INIT_FAILED_MESSAGE,
                        Snackbar.LENGTH_INDEFINITE)
                        .show();
            }
        });
    }

    /**
     * The task runs on the Timer's own thread, and RetryTask posts the work back through
     * enableButton. Example: scheduleRetry(1) in LicenseState leads, 15000 ms later, to
     * state.onLicenseFlags(false, false) on whichever state is then current.
     */
    private void scheduleRetry(int action) {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        retryTimer = new Timer();
        retryTimer.schedule(this.new RetryTask(action), 15000L);
    }

    /**
     * Called first by each flag handler in the License, Detection and AdminRequired states, so a
     * fresh callback replaces any pending replay; also called from onDestroyView.
     */
    private void cancelRetry() {
        if (retryTimer == null)
            return;
        retryTimer.cancel();
        retryTimer = null;
    }

    /**
     * Stores the switch value, then refreshes the radios: auto mode disables both and selects the
     * mode KnoxController returns for the new value.
     */
    private final CompoundButton.OnCheckedChangeListener captureAutoListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    PreferenceManager.getDefaultSharedPreferences(
                            getContext())
                            .edit()
                            .putBoolean(
                                    "KEY_SCREEN_CAPTURE_AUTO",
                                    isChecked)
                            .apply();
                    updateCaptureModeRadios(isChecked);
                }
            };

    /**
     * Only the radio that becomes checked writes; uncheck events are ignored, so
     * KEY_SCREEN_CAPTURE_MODE ends as 0 or 1, matching the checked radio. The write reaches
     * prefListener, which calls updateCaptureModeRadios. Calling setChecked on an already checked
     * radio calls no listener, which ends the round trip.
     */
    private final CompoundButton.OnCheckedChangeListener captureModeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                            getContext());
                    if (buttonView.getId() ==
                            ViewResIds.CAPTURE_MODE_0_RADIO) {
                        if (isChecked) {
                            sharedPreferences.edit()
                                    .putInt("KEY_SCREEN_CAPTURE_MODE",
                                            0)
                                    .apply();
                        }
                    } else if (buttonView.getId() ==
                            ViewResIds.CAPTURE_MODE_1_RADIO) {
                        if (isChecked) {
                            sharedPreferences.edit()
                                    .putInt("KEY_SCREEN_CAPTURE_MODE",
                                            1)
                                    .apply();
                        }
                    }

                }
            };

    private final View.OnClickListener enableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LOG.trace("");
            // Set before onAction. Only ActiveState and AdminRequiredState clear it, so a click in
            // License or Detection carries over into AdminRequiredState.
            enablePending = true;
            state.onAction();
        }
    };

    /**
     * Auto mode locks both radios. The mode comes from KnoxController, not straight from
     * preferences; 0 checks radio 0 and any other value checks radio 1, so 2 would select radio 1.
     */
    private void updateCaptureModeRadios(boolean isChecked) {
        captureMode0Radio.setEnabled(!isChecked);
        captureMode1Radio.setEnabled(!isChecked);
        int currentMode = KnoxController.getScreenCaptureMode(
                getContext(), isChecked);
        if (currentMode == 0) {
            captureMode0Radio.setChecked(true);
        } else {
            captureMode1Radio.setChecked(true);
        }
    }

    /**
     * Both methods can be called from the service side. onStatusChanged posts its work; onMessage
     * does not, and writes into whichever state object is current at that moment, so the message
     * is lost when setState replaces that object.
     */
    private final KnoxAddonCallback knoxCallback = new KnoxAddonCallback.KnoxAddonCallbackStub() {

        @Override
        public void onStatusChanged(final int status,
                                    int reason) {
            LOG.trace("state:0x{} reason:{}",
                    Integer.toHexString(status),
                    reason);
            // Status arrives from the service side; posting to the handler created in onCreate runs
            // every state transition on that looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each result goes to the state current at that moment, so one status can walk
                    // through several states. Example: in LicenseState, with licenseGranted,
                    // detected and adminActive all true, onLicenseFlags moves to DetectionState,
                    // which sends action 2. onDetectionFlags then moves to AdminRequiredState, and
                    // onAdminFlags moves to ActiveState.
                    boolean licensePending = KnoxController.StateFlags.isFlagSet(
                            status,
                            4);
                    boolean licenseGranted = KnoxController.StateFlags.isFlagSet(
                            status,
                            42);
                    state.onLicenseFlags(licensePending,
                            licenseGranted);

                    boolean detecting = KnoxController.StateFlags.isFlagSet(
                            status,
                            16);
                    boolean detected = KnoxController.StateFlags.isFlagSet(
                            status,
                            64);
                    state.onDetectionFlags(detecting,
                            detected);

                    boolean adminRequested =
                            KnoxController.StateFlags.isFlagSet(
                                    status,
                                    1);
                    boolean adminActive =
                            KnoxController.StateFlags.isFlagSet(
                                    status,
                                    128);
                    state.onAdminFlags(adminRequested,
                            adminActive);
                }
            });
        }

        @Override
        public void onMessage(String msg) {
            state.setMessage(msg);
        }

    };

    /**
     * done shows the row's status and hides its checkbox; pending shows the hint. The checkbox
     * is visible only when both are false. The status view goes INVISIBLE rather than GONE, so the
     * row keeps its space.
     */
    private void setRowVisibility(boolean done,
                                  CheckBox checkBox,
                                  View statusView,
                                  boolean pending,
                                  View hintView) {
        checkBox.setVisibility((done || pending) ? View.GONE : View.VISIBLE);
        statusView.setVisibility(done ? View.VISIBLE : View.INVISIBLE);
        hintView.setVisibility(pending ? View.VISIBLE : View.GONE);
        // These last two lines touch shared views, so when a state calls this method twice, the
        // second call decides whether adminRequiredView and enableButton show.
        adminRequiredView.setVisibility(pending ? View.VISIBLE : View.GONE);
        enableButton.setVisibility(pending ? View.GONE : View.VISIBLE);
    }

    /**
     * The storage tip is used only up to Q; there, a granted WRITE_EXTERNAL_STORAGE permission
     * hides the snackbar on the next state change.
     */
    private void hideStorageTipIfGranted() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            return;
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            scheduleHideSnackbar();
        }
    }

    /**
     * The field must be assigned before enterState, because actions and posted clicks started from
     * enterState dispatch through this.state.
     */
    private synchronized void setState(ConfigState state) {
        LOG.debug("newState:{}", state.getStateName());

        hideStorageTipIfGranted();
        this.state = state;
        state.enterState();
    }



    /**
     * Base for the four screen steps. Each instance keeps its own message, so a new state starts
     * with none. onAdminFlags and onDetectionFlags default to no-ops, which is why LicenseState
     * ignores those flags.
     */
    abstract static class ConfigState {
        private String message;

        private ConfigState() {}

        String getMessage() {
            return this.message;
        }

        abstract void onAction();
        void onAdminFlags(boolean adminRequested, boolean adminActive) {}
        abstract void onLicenseFlags(boolean licensePending, boolean licenseGranted);
        void onDetectionFlags(boolean detecting, boolean detected) {}
        public String getStateName() {
            return getClass().getSimpleName();
        }
        abstract void enterState();

        void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Step after the license is granted: the capture row shows as done while Knox detection runs.
     */
    private class DetectionState extends ConfigState {
        @Override
        void onAction() {
            connection.sendAction(2);
        }

        @Override
        void enterState() {
            setRowVisibility(true, captureCheckBox, captureStatusView,
                    false, captureHintView);
            setRowVisibility(false, adminCheckBox, adminStatusView,
                    false, adminHintView);
            enableButton.setEnabled(adminCheckBox.isChecked());
            onAction();
        }

        @Override
        void onLicenseFlags(boolean licensePending, boolean licenseGranted) {
            // Detection, Active and AdminRequired each fall back to LicenseState as soon as the
            // license flag is clear.
            if (!licenseGranted) {
                setState(new LicenseState());
            }
        }

        @Override
        void onDetectionFlags(boolean detecting,
                              boolean detected) {
            cancelRetry();
            if (detected) {
                // The message was stored by onMessage while this state was current. A
                // security-exception message still advances the state, but with the security
                // snackbar.
                String message = getMessage();
                if (message != null
                        && message.equals(
                        "INJECTION_SECURITY_EXCEPTION")) {
                    showInitSnackbar(true);
                } else {
                    dismissInitSnackbar();
                    setMessage(null);
                }
                setState(
                        new AdminRequiredState());
            } else {
                if (detecting) {
                    // After 15 s this re-enters onDetectionFlags(false, false). If a message has
                    // arrived by then, the init snackbar is shown and the state moves to
                    // AdminRequiredState; otherwise DetectionState stays.
                    scheduleRetry(2);
                } else {
                    // Neither detecting nor detected: with a message this counts as a failed init
                    // and moves on; without one the state keeps waiting.
                    if (getMessage() != null) {
                        showInitSnackbar(false);
                        setState(new AdminRequiredState());
                    }
                }
            }
        }
    }
    /**
     * Start state set in onCreateView, and the fallback whenever the license flag is clear. Its
     * action, 1, requests the license.
     */
    private class LicenseState extends ConfigState {
        @Override
        void onAction() {
            connection.sendAction(1);
        }

        @Override
        void enterState() {
            // Both rows show their checkboxes; the second call also shows the enable button and
            // hides adminRequiredView.
            setRowVisibility(false, captureCheckBox, captureStatusView,
                    false, captureHintView);
            setRowVisibility(false, adminCheckBox, adminStatusView,
                    false, adminHintView);
        }

        @Override
        void onLicenseFlags(boolean licensePending, boolean licenseGranted) {
            cancelRetry();
            if (licenseGranted) {
                setMessage(null); // Reset
                setState(new DetectionState());
                return;
            }
            // Pending shows the capture hint and polls again in 15 s. Otherwise the checkbox
            // returns and any stored message appears as the capture error.
            if (licensePending) {
                setRowVisibility(false, captureCheckBox, captureStatusView,
                        true, captureHintView);
                captureErrorText.setVisibility(View.GONE);
                scheduleRetry(1);
            } else {
                setRowVisibility(false, captureCheckBox, captureStatusView,
                        false, captureHintView);
                if (getMessage() != null) {
                    captureErrorText.setText(getMessage());
                    captureErrorText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Final state: both rows show their status, the enable button is hidden, and a click only
     * clears enablePending.
     */
    private class ActiveState extends ConfigState {
        @Override
        void onAdminFlags(boolean adminRequested, boolean adminActive) {

            // A device admin no longer active sends the UI back to AdminRequiredState.
            if (!adminActive) {
                setState(
                        new AdminRequiredState());
            }
        }

        @Override
        void onAction() {
            enablePending = false;
        }

        @Override
        void onLicenseFlags(boolean licensePending, boolean licenseGranted) {
            if (!licenseGranted) {
                setState(new LicenseState());
            }
        }

        @Override
        void onDetectionFlags(boolean detecting,
                              boolean detected) {
            if (!detected) {
                setState(new DetectionState());
            }
        }

        @Override
        void enterState() {
            setRowVisibility(true, captureCheckBox, captureStatusView,
                    false, captureHintView);
            setRowVisibility(true, adminCheckBox, adminStatusView,
                    false, adminHintView);
            // Needed because the second setRowVisibility call made the button visible again.
            enableButton.setVisibility(View.GONE);
            enablePending = false;
            // Must be set before the check. The posted check shows the capture snackbar only when
            // this flag is set, so the check in onResume shows nothing until this state has been entered
            // once.
            captureDisabledChecked = true;
            checkScreenCaptureDisabled();
        }
    }

    /**
     * Detection succeeded and the device admin is still needed. Action 3 requests admin activation
     * and is sent only while DEVICE_ADMIN_CHECKED is true, which is also the default.
     */
    private class AdminRequiredState extends ConfigState {
        @Override
        void onAdminFlags(boolean adminRequested, boolean adminActive) {
            cancelRetry();
            if (adminActive) {
                setMessage(null);
                setState(new ActiveState());
            } else {
                // A request without an active admin shows the admin hint and re-checks in 15 s.
                // With neither flag set, the checkbox returns and any stored message shows as the
                // admin error.
                if (adminRequested) {
                    setRowVisibility(false, adminCheckBox, adminStatusView,
                            true, adminHintView);
                    adminErrorText.setVisibility(View.GONE);
                    scheduleRetry(3);
                } else {
                    setRowVisibility(false, adminCheckBox, adminStatusView,
                            false, adminHintView);
                    if (getMessage() != null) {
                        adminErrorText.setText(getMessage());
                        adminErrorText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        void onAction() {
            boolean isDeviceAdminChecked =
                    PreferenceManager.getDefaultSharedPreferences(
                            getContext())
                            .getBoolean("DEVICE_ADMIN_CHECKED",
                                    true);
            if (isDeviceAdminChecked) {
                enablePending = false;
                connection.sendAction(3);
            }
        }

        @Override
        void onLicenseFlags(boolean licensePending, boolean licenseGranted) {
            if (!licenseGranted) {
                setState(new LicenseState());
            }
        }

        @Override
        void onDetectionFlags(boolean detecting,
                              boolean detected) {
            if (!detected) {
                setState(new DetectionState());
            }
        }

        @Override
        void enterState() {
            setRowVisibility(true, captureCheckBox, captureStatusView,
                    false, captureHintView);
            setRowVisibility(false, adminCheckBox, adminStatusView,
                    false, adminHintView);
            // Same label rule as in onCreateView, with the default re-read each time this state is
            // entered.
            int currentMode =
                    PreferenceManager.getDefaultSharedPreferences(
                            getContext())
                            .getInt("KEY_SCREEN_CAPTURE_DEFAULT",
                                    0);
            captureMode0Radio.setText(
                    getString((currentMode == 0 ?
                            StringResIds.CAPTURE_MODE_0_DEFAULT :
                            StringResIds.CAPTURE_MODE_0)));
            captureMode1Radio.setText(
                    getString(
                            currentMode == 1 ?
                                    StringResIds.CAPTURE_MODE_1_DEFAULT :
                                    StringResIds.CAPTURE_MODE_1));
            // A click from an earlier state is replayed here. The post runs it after enterState
            // returns, and performClick goes through enableClickListener to this state's onAction.
            if (enablePending) {
                enableButton.post(new Runnable() {
                    @Override
                    public void run() {
                        enableButton.performClick();
                    }
                });
            }
        }
    }

    /**
     * Holds the binding to KnoxService and the addon taken from it. A view given before the
     * service connects is kept and handed over in onServiceConnected.
     */
    private class ServiceConnectionHelper implements ServiceConnection {
        private final Context context;
        private View view;
        private KnoxService service;
        private KnoxAddon addon;

        public ServiceConnectionHelper(Context context) {
            this.context = context;
        }

        /**
         * A null addon (not yet connected, disconnected or unbound) throws NullPointerException,
         * which is logged, so the action is dropped rather than queued.
         */
        public void sendAction(int action) {
            LOG.trace("action:{}",
                    action);
            try {
                addon.setDetectionMode(action);
            } catch (NullPointerException | RemoteException e) {
                LOG.error("Failed to configure KnoxAddon with action <" + action + ">\n",
                        e);
            }

        }

        /**
         * BIND_AUTO_CREATE creates the service if needed; the result arrives later in
         * onServiceConnected.
         */
        public void bindKnoxService() {
            LOG.trace("");
            context.bindService(
                    new Intent(
                            context,
                            KnoxService.class),
                    this,
                    Context.BIND_AUTO_CREATE);
        }

        /**
         * Unregistering throws when the addon is already null; unbindService still runs in either
         * case.
         */
        public void unbindKnoxService() {
            LOG.trace("");
            try {
                addon.unregisterCallback(knoxCallback);
                addon = null;
            } catch (NullPointerException | RemoteException e) {
                LOG.warn("Failed to remove callback\n",
                        e);
            }
            context.unbindService(this);
        }

        /**
         * Hands the view to the service once and then drops it; before a connection exists, the
         * view is only stored.
         */
        public void attachView(View view) {
            LOG.trace("view:{}",
                    view);
            this.view = view;
            if (service != null) {
                service.handleView(view);
                this.view = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            LOG.trace("");
            try {
                // The cast to LocalBinder works only for a service in the same process; a failed
                // cast lands in the catch and shows the init error.
                this.service = ((KnoxService.LocalBinder) service).getService();
                this.addon = this.service.getController();
                // Knox not being detected also counts as a connect failure, so the callback is
                // then never registered.
                if (!this.addon.isKnoxDetected())
                    throw new RuntimeException("Init failed");

                if (view != null) {
                    attachView(view);
                }
                // Registered last, so status callbacks start only after the view has been handed
                // to the service.
                addon.registerCallback(knoxCallback);
            } catch (Exception e) {
                LOG.warn("Failed to connect KnoxAddon\n",
                        e);
                showInitError();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LOG.trace("");
            // Later sendAction calls fail with the caught NullPointerException until
            // onServiceConnected sets the addon again.
            this.addon = null;
        }
    }

    /**
     * Timer task that carries the action number to replay; scheduleRetry creates it.
     */
    private class RetryTask extends TimerTask {
        private final int action;

        RetryTask(int action) {
            this.action = action;
        }

        @Override
        public void run() {
            // Timer runs this on its background thread; posting to enableButton moves the replay
            // to the UI thread, where the states run.
            enableButton.post(this.new RetryRunnable());
        }

        private class RetryRunnable implements Runnable {
            @Override
            public void run() {
                // Replays a callback with all flags false. Action 1 goes to onLicenseFlags, 3 to
                // onAdminFlags, and any other value (2) to onDetectionFlags.
                if (action == 1) {
                    state.onLicenseFlags(false, false);
                } else if (action == 3) {
                    state.onAdminFlags(false, false);
                } else {
                    state.onDetectionFlags(false, false);
                }
            }
        }
    }

    /* interface to events */
    @Override
    public void onResume() {
        super.onResume();

        LOG.trace("");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getContext());
        // Runs on every resume, so a capture snackbar dismissed in onPause comes back while
        // capture stays disabled.
        checkScreenCaptureDisabled();
        // Above Q the storage tip is not used at all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            return;
        // A rationale request means the user denied the permission before; the tip is then hidden
        // and the choice is stored in TIPS_HIDE_EXTERNAL_STORAGE.
        if (this.shouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) { // For pre Q
            LOG.trace("<{}> showRationale",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            prefs.edit()
                    .putBoolean("TIPS_HIDE_EXTERNAL_STORAGE",
                    true)
                    .apply();
            storageTipHidden = true;
        }
        // The snackbar shows only while the tip is not hidden and the permission is missing;
        // otherwise any shown snackbar is dismissed after 500 ms.
        if (!prefs.getBoolean("TIPS_HIDE_EXTERNAL_STORAGE",
                false) &&
                (androidx.core.content.ContextCompat.checkSelfPermission(
                        getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
            showStoragePermissionSnackbar();
        } else {
            scheduleHideSnackbar();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.trace("");
        // Only the capture snackbar is dismissed here; the storage and init snackbars stay.
        if (captureSnackbar != null
                && captureSnackbar.isShown()) {
            captureSnackbar.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("");
        // Looper.myLooper() returns the looper of the thread running onCreate, which is the main
        // thread for fragment callbacks.
        this.handler = new Handler(Looper.myLooper());
        // onCreateView uses this connection, so it must exist first. onDestroy undoes the bind.
        this.connection = new ServiceConnectionHelper(getContext());
        this.connection.bindKnoxService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOG.trace("");

        final View view = inflater.inflate(
                LayoutResIds.CONFIG_FRAGMENT, container, false);

        enableButton = view.findViewById(ViewResIds.ENABLE_BUTTON);
        enableButton.setOnClickListener(enableClickListener);

        adminRequiredView = view.findViewById(ViewResIds.ADMIN_REQUIRED_VIEW);
        adminStatusView = view.findViewById(ViewResIds.ADMIN_STATUS_VIEW);
        adminHintView = view.findViewById(ViewResIds.ADMIN_HINT_VIEW);
        adminCheckBox = view.findViewById(ViewResIds.ADMIN_CHECK_BOX);
        adminErrorText = view.findViewById(ViewResIds.ADMIN_ERROR_TEXT);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                getContext());
        // Defaults to true, as in AdminRequiredState.onAction; the listener is attached
        // afterwards, so restoring the value writes nothing back.
        adminCheckBox.setChecked(sharedPreferences
                .getBoolean("DEVICE_ADMIN_CHECKED",
                true));
        adminCheckBox.setOnCheckedChangeListener(adminCheckListener);

        captureStatusView = view.findViewById(ViewResIds.CAPTURE_STATUS_VIEW);
        captureHintView = view.findViewById(ViewResIds.CAPTURE_HINT_VIEW);
        captureCheckBox = view.findViewById(ViewResIds.CAPTURE_CHECK_BOX);
        captureErrorText = view.findViewById(ViewResIds.CAPTURE_ERROR_TEXT);

        captureAutoSwitch = view.findViewById(
                ViewResIds.CAPTURE_AUTO_SWITCH);
        boolean isCaptureAuto = KnoxController.isScreenCaptureAuto(
                getContext());
        // Set before the listener is attached, so restoring the switch does not write the
        // preference back.
        captureAutoSwitch.setChecked(isCaptureAuto);
        captureAutoSwitch.setOnCheckedChangeListener(captureAutoListener);

        // The radio whose index equals the stored default gets the _DEFAULT label; for example, a
        // default of 1 gives CAPTURE_MODE_0 and CAPTURE_MODE_1_DEFAULT.
        int defaultCaptureMode =
                sharedPreferences.getInt("KEY_SCREEN_CAPTURE_DEFAULT",
                0);
        captureMode0Radio = view.findViewById(ViewResIds.CAPTURE_MODE_0_RADIO);
        captureMode1Radio = view.findViewById(ViewResIds.CAPTURE_MODE_1_RADIO);
        captureMode0Radio.setOnCheckedChangeListener(captureModeListener);
        captureMode1Radio.setOnCheckedChangeListener(captureModeListener);

        captureMode0Radio.setText(
                getString((defaultCaptureMode == 0 ?
                        StringResIds.CAPTURE_MODE_0_DEFAULT :
                        StringResIds.CAPTURE_MODE_0)));
        captureMode1Radio.setText(
                getString(defaultCaptureMode == 1 ?
                        StringResIds.CAPTURE_MODE_1_DEFAULT :
                        StringResIds.CAPTURE_MODE_1));

        // The radio listeners are already attached, so checking a radio here writes
        // KEY_SCREEN_CAPTURE_MODE, while prefListener is not yet registered to react.
        updateCaptureModeRadios(isCaptureAuto);

        TextView tv = view.findViewById(ViewResIds.LINK_TEXT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // LicenseState is the start state each time a view is created; its enterState uses the
        // views found above, so it must come after them.
        this.setState(new LicenseState());

        // Registered here and unregistered in onDestroyView, matching the view lifetime, since the
        // listener touches views.
        sharedPreferences.registerOnSharedPreferenceChangeListener(prefListener);

        // The inflated view has no parent yet, so getRootView returns that view itself.
        this.connection.attachView(view.getRootView());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.trace("");
        // Pairs with bindKnoxService in onCreate.
        this.connection.unbindKnoxService();
    }

    @Override
    public void onDestroyView() {
        LOG.trace("");
        // Stops a pending replay so it does not post onto a destroyed view.
        cancelRetry();
        PreferenceManager
                .getDefaultSharedPreferences(
                getContext())
                .unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroyView();
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly. Outside changes to the
     * auto flag and the mode are mirrored into the switch and radios. Setting the switch to a
     * different value fires captureAutoListener, which writes that value again.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            /* update when preference value changes */
            LOG.trace("key:{}",
                    key);
            if (key.equals(
                    "KEY_SCREEN_CAPTURE_AUTO")) {
                boolean isCaptureAuto =
                        KnoxController.isScreenCaptureAuto(
                                getContext());
                captureAutoSwitch.setChecked(isCaptureAuto);
            }
            else if (key.equals("KEY_SCREEN_CAPTURE_MODE")) {
                boolean isCaptureAuto =
                        KnoxController.isScreenCaptureAuto(
                                getContext());
                updateCaptureModeRadios(isCaptureAuto);
            }
        }
    };

    /**
     * Shows the init-failure snackbar: the security variant uses its own message, and the other
     * joins two string parts through ERROR_FORMAT. Both carry an action handled by
     * OpenSettingsListener.
     */
    private class InitFailedRunnable implements Runnable {
        private final boolean securityException;

        InitFailedRunnable(boolean securityException) {
            this.securityException = securityException;
        }

        @Override
        public void run() {
            String securityError =
                    getString(
                            StringResIds.SECURITY_EXCEPTION_MESSAGE);
            String message = getString
                    (StringResIds.ERROR_FORMAT,
                            getString(
                                    StringResIds.ERROR_FORMAT_FIRST_PART),
                            getString(
                                    StringResIds.ERROR_FORMAT_SECOND_PART));
            initSnackbar = Snackbar.make(
                    getActivity()
                            .findViewById(android.R.id.content),
                    securityException ? securityError :
                            message,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(StringResIds.ERROR_ACTION,
                            new OpenSettingsListener());
            TextView tv = initSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            // Allows up to three lines for the longer error text.
            tv.setMaxLines(3);
            initSnackbar.show();
        }

        /**
         * In the security case the click records the OS release, the add-on version string and the
         * Knox API level in preferences instead of opening a screen; otherwise it opens
         * PreferenceViewActivity.
         */
        private class OpenSettingsListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (InitFailedRunnable.this.securityException) {
                    int knoxVersion;
                    // Any Throwable, including a missing Knox class, stores 0 as the level.
                    try {
                        knoxVersion = com.samsung.android.knox.EnterpriseDeviceManager.getAPILevel();
                    } catch (Throwable ignored) {
                        knoxVersion = 0;
                    }
                    PreferenceManager.getDefaultSharedPreferences(requireContext())
                            .edit()
                            .putString(
                                    "OS_VERSION",
                                    Build.VERSION.RELEASE)
                            .putString(
                                    "KNOX_ADDON_VERSION",
                                    "3.11.4")
                            .putInt(
                                    "KNOX_VERSION",
                                    knoxVersion)
                            .apply();
                } else {
                    startActivity(
                            new Intent(
                                    getActivity(),
                            PreferenceViewActivity.class));
                }
            }
        }
    }
}
