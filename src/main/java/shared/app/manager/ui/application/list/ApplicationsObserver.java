/*
 * Observes the view model's list and pushes each new value into the fragment's adapter and count
 * text; it relies on the fragment's adapter and binding being set before the first value arrives.
 */
package shared.app.manager.ui.application.list;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.application.list.ApplicationListFragment;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import shared.app.manager.list.items.ApplicationItem;

import java.util.List;

/**
 * Shows the applications and their count.
 */
public final class ApplicationsObserver implements Observer<List<ApplicationItem>> {
    public final ApplicationListFragment fragment;

    public ApplicationsObserver(final ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final List<ApplicationItem> applications) {
        fragment.adapter.setItems(applications);
        // The count is used twice, to pick the plural form and as its format argument, so 1 gives
        // the singular text with 1 in it.
        final int count = Utils.size(applications);
        fragment.binding.textViewApplicationCount.setText(
                fragment.getResources().getQuantityString(R.plurals.application_list_count, count, count));
    }
}
