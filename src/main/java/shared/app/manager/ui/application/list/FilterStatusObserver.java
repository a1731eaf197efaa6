/*
 * Copies each status string from the view model into the filter status text view unchanged; update
 * in the view model sets a new one each time it rebuilds the list.
 */
package shared.app.manager.ui.application.list;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.application.list.ApplicationListFragment;

/**
 * Shows whether the filter hides applications.
 */
public final class FilterStatusObserver implements Observer<String> {
    public final ApplicationListFragment fragment;

    public FilterStatusObserver(final ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final String status) {
        fragment.binding.textViewFilterStatus.setText(status);
    }
}
