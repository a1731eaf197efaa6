/*
 * Switches the empty-list text between a loading message and a no-applications message, and when
 * loading ends asks the view model to rebuild the list so the scan's results appear.
 */
package shared.app.manager.ui.application.list;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.ui.application.list.ApplicationListFragment;
import com.galsario.streamer.addon.knox.R;

/**
 * While the watcher scans, the empty list says so; once it is done, the list is read again.
 */
public final class LoadingStateObserver implements Observer<Boolean> {
    public final ApplicationListFragment fragment;

    public LoadingStateObserver(final ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final Boolean loading) {
        // Boolean.TRUE.equals treats null as not scanning, so a null value shows the
        // no-applications text and triggers an update.
        final boolean scanning = Boolean.TRUE.equals(loading);
        fragment.binding.emptyTextViewLayout.textView.setText(scanning ? R.string.loading_applications : R.string.no_applications);
        if (!scanning) {
            fragment.viewModel.update();
        }
    }
}
