/*
 * Keeps two parallel structures, applications and checked, that share indices and are rebuilt
 * together by setApplications. The dialog writes the user's ticks straight into checked, and
 * select then turns the ticked indices into a list posted on selected, or posts null when the
 * choice was not confirmed.
 */
package base.common.app.dialogs.selection;

import androidx.lifecycle.MutableLiveData;

import lib.base.app.components.entries.ApplicationEntry;
import shared.base.dialogs.DialogViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A choice among applications that a {@link SelectionDialogFragment} offers, each ticked or not:
 * {@link #selected} gets the ticked ones when the user confirms, and {@code null} when the user
 * cancels.
 */
public class Selection extends DialogViewModel {
  public final ArrayList<ApplicationEntry> applications = new ArrayList<>();

  /**
   * Same length and order as applications; the dialog writes into this very array, so it is
   * replaced only through setApplications.
   */
  public boolean[] checked = new boolean[0];

  public final MutableLiveData<ArrayList<ApplicationEntry>> selected = new MutableLiveData<>();

  /**
   * Offers the applications in label order, those of the given packages ticked.
   */
  public void setApplications(final Collection<ApplicationEntry> entries, final Set<String> checkedPackages) {
    applications.clear();
    applications.addAll(entries);
    // Sorting happens before checked is built, so each flag lands at its application's index; the
    // order comes from ApplicationEntry's own comparison.
    Collections.sort(applications);
    checked = new boolean[applications.size()];
    for (int i = 0; i < checked.length; i++) {
      // Example: entries A, B and C after sorting, with only B's package in checkedPackages, give
      // checked = false, true, false.
      checked[i] = checkedPackages.contains(applications.get(i).info.packageName);
    }
  }

  /**
   * Labels come out in the same order as checked, so the dialog's item index maps straight back to
   * applications.
   */
  public CharSequence[] getLabels() {
    final CharSequence[] labels = new CharSequence[applications.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = applications.get(i).label;
    }
    return labels;
  }

  /**
   * Hands on the ticked applications, or {@code null} for a cancelled choice.
   */
  public void select(final boolean confirmed) {
    ArrayList<ApplicationEntry> ticked = null;
    if (confirmed) {
      ticked = new ArrayList<>();
      for (int i = 0; i < checked.length; i++) {
        if (checked[i]) {
          ticked.add(applications.get(i));
        }
      }
    }
    // An empty list means confirmed with nothing ticked, unlike null for a cancel; setValue has to
    // run on the main thread.
    selected.setValue(ticked);
  }
}
