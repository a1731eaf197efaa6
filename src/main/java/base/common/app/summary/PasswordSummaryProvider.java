/*
 * Summary text for a preference row, chosen each time it is asked for: one string when the stored
 * password is non-empty, another when it is empty.
 */
package base.common.app.summary;

import androidx.preference.Preference;

import com.galsario.streamer.addon.knox.R;

import lib.core.app.BaseApplication;
import lib.core.app.util.Utils;

/**
 * The summary of the password row: whether a password is set.
 */
public final class PasswordSummaryProvider implements Preference.SummaryProvider<Preference> {
  /**
   * Not assigned in this class, so it holds null until some code sets it.
   */
  public static PasswordSummaryProvider instance;

  @Override
  public CharSequence provideSummary(final Preference preference) {
    return preference.getContext().getString(Utils.isEmpty(BaseApplication.settings().getPassword()) ? R.string.password_not_set : R.string.password_set);
  }
}
