/*
 * Shows three checkboxes seeded from the ApplicationFilter in the arguments. Ticks change only a
 * local array until OK. Then apply builds a fresh filter from the array, saves it and passes it
 * back to the list screen. Cancel discards the array.
 */
package com.dalrimex.appmanager.ui.application.filter;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;

import com.dalrimex.appmanager.ui.application.filter.models.ApplicationFilter;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.BaseApplication;

/**
 * The filter of the application list, a destination of its navigation graph. The filter chosen
 * is stored in the settings and handed back to the list as "APPLICATION_FILTER" in the list's
 * saved state.
 */
public class FilterDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The arguments must carry a "filter" entry. Without one the cast gives null and the next
        // line throws NullPointerException.
        final ApplicationFilter filter = (ApplicationFilter) requireArguments().getSerializable("filter");
        // The index order (0 enabled, 1 disabled, 2 system) must match the items below and the
        // reads in apply.
        final boolean[] shown = {filter.showEnabled, filter.showDisabled, filter.showSystem};
        // A missing title falls back to the generic filter string in setTitle.
        final String title = requireArguments().getString("title");
        final CharSequence[] items = {getString(R.string.filter_enabled), getString(R.string.filter_disabled), getString(R.string.filter_system)};
        // The dialog shows the array as its initial checks, and the lambda writes each tick back
        // into that same captured array.
        return new AlertDialog.Builder(requireContext())
                .setTitle(title != null ? title : getString(R.string.filter))
                .setMultiChoiceItems(items, shown, (dialog, which, checked) -> shown[which] = checked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> apply(shown))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void apply(final boolean[] shown) {
        final ApplicationFilter filter = new ApplicationFilter();
        filter.showEnabled = shown[0];
        filter.showDisabled = shown[1];
        filter.showSystem = shown[2];
        // The settings are written before the result is posted, so the list receives a filter that
        // is already stored.
        BaseApplication.settings().setApplicationFilter(filter);
        // The previous back-stack entry is the screen that opened this dialog. If the dialog were
        // the graph's start destination, this would be null and throw.
        NavHostFragment.findNavController(this).getPreviousBackStackEntry().getSavedStateHandle().set("APPLICATION_FILTER", filter);
    }
}
