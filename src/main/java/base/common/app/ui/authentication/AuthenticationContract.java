/*
 * Launch contract for the password screen. The mode goes in as an enum extra, and the result is
 * true only when the activity finishes with RESULT_OK, so a back press or any other result code
 * gives false.
 */
package base.common.app.ui.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.dalrimex.appmanager.ui.authentication.AuthenticationActivity;
import com.dalrimex.appmanager.ui.authentication.AuthenticationMode;

import lib.core.app.util.Utils;

/**
 * Asks {@link AuthenticationActivity} for the password in the given mode; the result is whether
 * it was given.
 */
public final class AuthenticationContract extends ActivityResultContract<AuthenticationMode, Boolean> {
  @Override
  public Intent createIntent(final Context context, final AuthenticationMode mode) {
    // The extra key must match the one the authentication activity reads its mode from.
    return Utils.putEnumExtra(new Intent(context, AuthenticationActivity.class), "com.dalrimex.appmanager.extra.MODE", mode);
  }

  @Override
  public Boolean parseResult(final int resultCode, final Intent intent) {
    return resultCode == Activity.RESULT_OK;
  }
}
