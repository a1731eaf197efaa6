/*
 * Tests AuthenticationActivity in the two modes chosen by an enum extra on the launch intent.
 * ChangePassword stores a non-empty password and finishes with RESULT_OK. Authenticate accepts the
 * stored password, marks a wrong one with an error and cancels on back. With use_password set,
 * Authenticate also opens a biometric prompt unless use_biometrics is false. A successful prompt
 * finishes with RESULT_OK just as the password does, while a cancelled prompt leaves the screen
 * open. Settings are read and written through BaseApplication.settings() and its preferences, so
 * they carry over between the activities one test opens.
 */
package com.dalrimex.appmanager.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.widget.EditText;

import com.galsario.streamer.addon.knox.R;

import lib.core.app.BaseApplication;
import lib.core.app.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
  @Test
  public void aNewPasswordIsSetAndThenAskedFor() {
    AuthenticationActivity activity = open(AuthenticationMode.ChangePassword);
    assertEquals("Enter a new password", activity.<android.widget.TextView>findViewById(R.id.text_view_message).getText().toString());
    // An empty password is refused with an error, and the activity stays open.
    enter(activity, "");
    assertFalse(activity.isFinishing());
    assertEquals("You must set a password", activity.<EditText>findViewById(R.id.edit_text_password).getError().toString());
    enter(activity, "secret");
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals("secret", BaseApplication.settings().getPassword());

    // With use_password turned on next to the password just stored, authentication is reported as
    // required.
    BaseApplication.settings().preferences.edit().putBoolean("use_password", true).commit();
    assertTrue(AuthenticationActivity.isAuthenticationRequired());
    activity = open(AuthenticationMode.Authenticate);
    enter(activity, "guess");
    assertFalse(activity.isFinishing());
    assertEquals("Incorrect password", activity.<EditText>findViewById(R.id.edit_text_password).getError().toString());
    enter(activity, "secret");
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  @Test
  public void leavingWithoutThePasswordCancels() {
    final AuthenticationActivity activity = open(AuthenticationMode.Authenticate);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    // This test never turns on use_password, and authentication is reported as not required after
    // the cancel.
    assertFalse(AuthenticationActivity.isAuthenticationRequired());
  }

  @Test
  public void withBiometricsOnARecognisedOneGivesThePasswordAndWithThemOffNoneIsOffered() {
    BaseApplication.settings().preferences.edit().putBoolean("use_password", true).putString("password", "secret").commit();
    AuthenticationActivity activity = open(AuthenticationMode.Authenticate);
    assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
    // A user-cancelled prompt leaves the activity open for typing the password instead.
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(activity.isFinishing());

    activity = open(AuthenticationMode.Authenticate);
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

    // The first two opens showed a prompt without use_biometrics being set, so biometrics are on
    // by default; turning them off means no prompt is offered.
    BaseApplication.settings().preferences.edit().putBoolean("use_biometrics", false).commit();
    open(AuthenticationMode.Authenticate);
    assertNull(ShadowBiometricPrompt.getCurrentPrompt());
  }

  private static AuthenticationActivity open(final AuthenticationMode mode) {
    // The mode is stored with Utils.putEnumExtra under the MODE key, and setup runs the activity
    // up to resumed.
    final Intent intent = Utils.putEnumExtra(new Intent(), "com.dalrimex.appmanager.extra.MODE", mode);
    return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
  }

  private static void enter(final AuthenticationActivity activity, final String password) {
    // The text is set before OK is clicked, because the password is checked on the click.
    activity.<EditText>findViewById(R.id.edit_text_password).setText(password);
    activity.findViewById(R.id.button_ok).performClick();
  }
}
