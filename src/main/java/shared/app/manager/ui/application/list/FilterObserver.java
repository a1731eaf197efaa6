/*
 * Forwards each filter value to the view model, whose setFilter rebuilds the list at once; it
 * relies on fragment.viewModel being set before the first value arrives.
 */
package shared.app.manager.ui.application.list;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.application.filter.models.ApplicationFilter;
import com.dalrimex.appmanager.ui.application.list.ApplicationListFragment;

/**
 * Applies the filter that the list's saved state holds.
 */
public final class FilterObserver implements Observer<ApplicationFilter> {
    public final ApplicationListFragment fragment;

    public FilterObserver(final ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final ApplicationFilter filter) {
        fragment.viewModel.setFilter(filter);
    }
}
