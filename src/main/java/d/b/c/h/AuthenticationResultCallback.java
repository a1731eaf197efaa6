/*
 * Handles the Boolean answer to an authentication request made for one activity. Success sets the
 * shared lock flag on BaseActivity through a static call, so it reaches beyond this activity;
 * failure finishes the activity.
 */
package d.b.c.h;

import androidx.activity.result.ActivityResultCallback;

import shared.core.base.BaseActivity;

/**
 * The answer of the authentication that a settings screen or a widget action asks for: once the
 * password is given the screens show without asking again; without it the screen closes.
 */
public final class AuthenticationResultCallback implements ActivityResultCallback<Boolean> {
  private final BaseActivity activity;

  public AuthenticationResultCallback(final BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onActivityResult(final Boolean authenticated) {
    if (authenticated) {
      BaseActivity.setLocked(true);
    } else {
      // Finishing, rather than staying, keeps the screen from showing without authentication.
      activity.finish();
    }
  }
}
