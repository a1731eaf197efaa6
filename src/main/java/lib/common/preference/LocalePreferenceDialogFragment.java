/*
 * Backs the locale dialog of a LocalePreference. The rows are its localeLabels, the checked row is
 * found by position in localeItems, and a picked row's locale is stored only when the change
 * listener accepts it. The labels must line up with localeItems, because one index serves both.
 */
package lib.common.preference;

import com.dalrimex.preference.LocalePreference;

import java.util.Locale;

/**
 * The choice of a {@link LocalePreference} among the names of its locales.
 */
public class LocalePreferenceDialogFragment extends ChoicePreferenceDialogFragment {
  @Override
  public CharSequence[] getLabels() {
    return ((LocalePreference) getPreference()).localeLabels;
  }

  @Override
  public int getCheckedIndex() {
    final LocalePreference preference = (LocalePreference) getPreference();
    for (int i = 0; i < preference.localeItems.size(); i++) {
      if (preference.localeItems.get(i).locale.equals(preference.locale)) {
        return i;
      }
    }
    // No item holds the current locale, so no row starts checked.
    return -1;
  }

  @Override
  public void choose(final int index) {
    final LocalePreference preference = (LocalePreference) getPreference();
    final Locale locale = preference.localeItems.get(index).locale;
    if (preference.callChangeListener(locale)) {
      preference.setLocale(locale);
    }
  }
}
