/*
 * Shows each message as one long snackbar on the fragment's coordinator layout, then resets the
 * shared events value to null, so an observer attached later does not show the same message again.
 */
package shared.app.manager.ui.application.list;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.application.list.ApplicationListFragment;
import com.google.android.material.snackbar.Snackbar;

import lib.core.app.util.Utils;

/**
 * Shows each message of the launcher's events once.
 */
public final class EventsObserver implements Observer<String> {
    public final ApplicationListFragment fragment;

    public EventsObserver(final ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final String message) {
        // The null set below triggers another call; this check ends that call without a snackbar.
        if (message != null) {
            Snackbar.make(fragment.binding.coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
            Utils.getMainViewModel(fragment.requireActivity()).events.setValue(null);
        }
    }
}
