/*
 * Lists the home-screen widgets in a preference screen built entirely in code, one entry per
 * widget ID that ApplicationsWidgetProvider reports. Each entry shows the widget's stored title
 * and a pluralized count of its applications, and its intent opens ConfigureWidgetActivity for
 * that ID. With no widgets a single placeholder without an intent explains that none exist.
 */
package com.dalrimex.appmanager.ui.settings.sections;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.dalrimex.appmanager.preference.PreferenceFragment;
import com.dalrimex.appmanager.receivers.ApplicationsWidgetProvider;
import com.dalrimex.appmanager.ui.widget.configure.ConfigureWidgetActivity;
import com.dalrimex.preference.CapitalizedPreference;
import com.galsario.streamer.addon.knox.R;

import lib.base.app.settings.WidgetSettings;
import lib.core.app.BaseApplication;
import lib.core.app.util.Utils;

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
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        final WidgetSettings widgetStore = new WidgetSettings(BaseApplication.instance);
        final int[] appWidgetIds = ApplicationsWidgetProvider.getWidgetIds(BaseApplication.instance);
        if (appWidgetIds.length > 0) {
            for (final int appWidgetId : appWidgetIds) {
                Preference preference = new Preference(context);
                preference.setIntent(ConfigureWidgetActivity.createIntent(context, appWidgetId));
                // The count is the size of the widget's stored application set, so two widgets
                // holding 3 and 1 apps get the plural forms for 3 and 1.
                preference.setSummary(Utils.getQuantityString(context, R.plurals.applications_count, widgetStore.getApplications(appWidgetId).size()));
                preference.setTitle(widgetStore.getTitle(appWidgetId));
                screen.addPreference(preference);
            }
        } else {
            Preference preference = new CapitalizedPreference(context);
            preference.setSummary(R.string.no_widgets_summary);
            preference.setTitle(R.string.no_widgets);
            screen.addPreference(preference);
        }
        // The screen is installed only after every entry has been added, replacing any screen set
        // before.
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
