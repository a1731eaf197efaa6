/*
 * Called with the preference whose row widget was tapped.
 */
package lib.base.fragment;

import androidx.preference.Preference;

/**
 * Hears a tap on the widget of a preference row, such as its delete button.
 */
public interface OnPreferenceWidgetClickListener {
  /**
   * ApplicationClickListener ignores the returned boolean.
   */
  boolean onPreferenceWidgetClick(Preference preference);
}
