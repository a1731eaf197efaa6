package d.b.c.h;

import androidx.activity.result.ActivityResultCallback;

import com.dalrimex.appmanager.preference.PreferenceActivity;

import shared.core.base.BaseActivity;

/**
 * The answer of the authentication that a settings screen asks for: once the password is given
 * the screens show without asking again; without it the screen closes.
 */
public final class AuthenticationResultCallback implements ActivityResultCallback<Boolean> {
  private final PreferenceActivity activity;

  public AuthenticationResultCallback(final PreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onActivityResult(final Boolean authenticated) {
    if (authenticated) {
      BaseActivity.setLocked(true);
    } else {
      activity.finish();
    }
  }
}
