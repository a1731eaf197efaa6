/*
 * Passes a click on a preference row's widget to that preference's callback, handing over the
 * preference itself.
 */
package d.b.c.h;

import android.view.View;

import com.dalrimex.appmanager.preference.ApplicationPreference;

/**
 * A tap on an application row's widget goes to the row's callback.
 */
public final class ApplicationClickListener implements View.OnClickListener {
  private final ApplicationPreference preference;

  public ApplicationClickListener(final ApplicationPreference preference) {
    this.preference = preference;
  }

  @Override
  public void onClick(final View view) {
    // The callback is read at click time, so one set or cleared after this listener was made still
    // applies. With none, the click is dropped.
    if (preference.callback != null) {
      preference.callback.onPreferenceWidgetClick(preference);
    }
  }
}
