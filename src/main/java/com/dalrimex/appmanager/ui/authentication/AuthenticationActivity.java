/*
 * Reads the mode from the launching intent (Authenticate when the extra is absent), sets the
 * prompt text to match and wires the OK button, which either saves the typed text as the new
 * password or compares it with the stored one. Only a passing check, or in Authenticate mode a
 * recognised biometric, sets RESULT_OK and finishes. Every other outcome sets an error on the
 * field and keeps the screen open. The static isAuthenticationRequired lets callers skip this
 * screen when no password is in use.
 */
package com.dalrimex.appmanager.ui.authentication;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrimex.appmanager.settings.ApplicationSettings;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.BaseApplication;
import lib.core.app.util.Utils;

/**
 * Asks for the app manager's password: the one that is set ({@link AuthenticationMode#Authenticate})
 * or a new one ({@link AuthenticationMode#ChangePassword}), as the extra
 * {@code com.dalrimex.appmanager.extra.MODE} says. The result is OK once it is given; leaving
 * without it cancels. When authenticating with {@code use_biometrics} on, the system's biometric
 * prompt is offered beside the password, and a recognised biometric counts as the password.
 */
public final class AuthenticationActivity extends AppCompatActivity {
    /**
     * Whether the app manager asks for its password: one is set and its use is on.
     */
    public static boolean isAuthenticationRequired() {
        final ApplicationSettings settings = BaseApplication.settings();
        // use_password counts as off when unset, and a stored password that Utils.isEmpty reports
        // as empty also means no prompt, so both must hold.
        return settings.getBoolean("use_password", false) && !Utils.isEmpty(settings.getPassword());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        final AuthenticationMode mode = Utils.getEnumExtra(getIntent(), "com.dalrimex.appmanager.extra.MODE", AuthenticationMode.Authenticate);
        final EditText password = findViewById(R.id.edit_text_password);
        ((TextView) findViewById(R.id.text_view_message)).setText(
                mode == AuthenticationMode.ChangePassword ? R.string.enter_new_password : R.string.enter_password);
        findViewById(R.id.button_ok).setOnClickListener(view -> {
            final String text = password.getText().toString();
            final ApplicationSettings settings = BaseApplication.settings();
            if (mode == AuthenticationMode.ChangePassword) {
                // An empty entry is refused with an error on the field, so this screen never
                // stores empty text as the password.
                if (text.isEmpty()) {
                    password.setError(getString(R.string.you_must_set_a_password));
                    return;
                }
                // commitEditor with false uses commit, so the new password is written before
                // RESULT_OK is set and the screen finishes.
                settings.commitEditor(settings.preferences.edit().putString("password", text), false);
            } else if (!text.equals(settings.getPassword())) {
                password.setError(getString(R.string.incorrect_password));
                return;
            }
            setResult(RESULT_OK);
            finish();
        });
        // The biometric prompt starts at once and needs four things: the Authenticate mode,
        // use_biometrics on (true when unset), API 29 or later, and a usable biometric reported by
        // BiometricManager. Without any of them, only the password works.
        if (mode == AuthenticationMode.Authenticate && BaseApplication.settings().getBoolean("use_biometrics", true)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && getSystemService(BiometricManager.class).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            // The negative button's handler is empty, so cancelling the prompt neither finishes
            // nor sets a result, and the password field stays usable.
            new BiometricPrompt.Builder(this).setTitle(getString(R.string.use_biometrics))
                    .setNegativeButton(getString(android.R.string.cancel), getMainExecutor(), (dialog, which) -> { })
                    .build()
                    .authenticate(new CancellationSignal(), getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
                            // Only success is handled, so failed biometric attempts leave the
                            // screen open for the password.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }
}
