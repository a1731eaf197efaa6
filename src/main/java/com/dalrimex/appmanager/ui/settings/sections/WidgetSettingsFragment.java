package com.dalrimex.appmanager.ui.settings.sections;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.dalrimex.appmanager.preference.PreferenceFragment;
import com.dalrimex.appmanager.receivers.ApplicationsWidgetProvider;
import com.dalrimex.appmanager.ui.widget.configure.ConfigureWidgetActivity;
import com.dalrimex.preference.CapitalizedPreference;
import com.galsario.streamer.addon.knox.R;

import base.common.app.App;
import base.common.app.core.Utils;
import base.common.app.widgets.WidgetStore;

/**
 * A {@link PreferenceFragment} subclass responsible for displaying widget settings to the user.
 */
public final class WidgetSettingsFragment extends PreferenceFragment {
    /**
     * {@inheritDoc}
     */
    @Override
    public void createPreferences(final Bundle savedInstanceState, final String rootKey) {
        final Context context = requireContext();
        final PreferenceManager preferenceManager = getPreferenceManager();
        final PreferenceScreen screen = new PreferenceScreen(context, null);
        screen.D(preferenceManager);
        final WidgetStore widgetStore = new WidgetStore(App.instance);
        final int[] appWidgetIds = ApplicationsWidgetProvider.getWidgetIds(App.instance);
        if (appWidgetIds.length > 0) {
            for (final int appWidgetId : appWidgetIds) {
                Preference preference = new Preference(context);
                preference.n_2 = ConfigureWidgetActivity.createIntent(context, appWidgetId);
                preference.setSummary(Utils.getQuantityString(context, R.string.applications_count, widgetStore.getPackages(appWidgetId).size()));
                preference.setTitle(widgetStore.getName(appWidgetId));
                screen.addPreference(preference);
            }
        } else {
            Preference preference = new CapitalizedPreference(context);
            preference.setSummary(R.string.no_widgets_summary);
            preference.setTitle(R.string.no_widgets);
            screen.addPreference(preference);
        }
        setPreferenceScreen(screen);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * The log tag for this fragment.
     */
    private static final String TAG = WidgetSettingsFragment.class.getSimpleName();
}
