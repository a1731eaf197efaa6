/*
 * Takes its labels and checked item from the IdentifiablePreference it is shown for, and applies a
 * choice only if the preference's change listener accepts it.
 */
package lib.common.preference;

import com.dalrimex.preference.IdentifiablePreference;

import java.util.Arrays;

/**
 * The choice of an {@link IdentifiablePreference} among the labels of its items.
 */
public class IdentifiablePreferenceDialogFragment extends ChoicePreferenceDialogFragment {
  @Override
  public CharSequence[] getLabels() {
    return ((IdentifiablePreference) getPreference()).labels;
  }

  @Override
  public int getCheckedIndex() {
    final IdentifiablePreference preference = (IdentifiablePreference) getPreference();
    // indexOf compares with equals; a selected value not among the items gives -1, so no row is
    // checked.
    return Arrays.asList(preference.items).indexOf(preference.selected);
  }

  @Override
  public void choose(final int index) {
    final IdentifiablePreference preference = (IdentifiablePreference) getPreference();
    // The change listener can refuse the new item, and then the selection stays as it was.
    if (preference.callChangeListener(preference.items[index])) {
      preference.setSelected(preference.items[index]);
    }
  }
}
