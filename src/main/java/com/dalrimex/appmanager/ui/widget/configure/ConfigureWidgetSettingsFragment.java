/*
 * Builds the preference screen for one widget: a background colour picker, a title text field, a
 * "select applications" entry and a category that lists the chosen applications. The chosen
 * application ids live in the selectedApplications value of the ConfigureWidgetViewModel obtained
 * from the hosting activity. Every change to that value makes updateApplicationsPreferenceGroup
 * rebuild the category from scratch. Ids are added when the select-applications dialog view model
 * reports a result, which flows into addSelectedApplications, and removed when a row's delete
 * widget is tapped, in onPreferenceWidgetClick. Colour and title edits are copied into the same
 * view model as they are accepted.
 */
package com.dalrimex.appmanager.ui.widget.configure;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.preference.ApplicationPreference;
import com.dalrimex.appmanager.preference.WidgetPreferenceFragment;
import com.dalrimex.preference.ColorPickerPreference;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import lib.base.app.components.entries.ApplicationEntry;
import lib.base.app.dialogs.applications.SelectApplicationsDialogViewModel;
import lib.base.app.settings.WidgetSettings;
import lib.base.dialog.DialogViewModels;
import lib.base.app.ui.widget.configure.ConfigureWidgetViewModel;
import lib.base.fragment.OnPreferenceWidgetClickListener;
import lib.core.resources.StringResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class ConfigureWidgetSettingsFragment extends WidgetPreferenceFragment<WidgetSettings>
        implements Preference.OnPreferenceClickListener, OnPreferenceWidgetClickListener
{
    /**
     * Row keys are this prefix plus the application id. That lets onPreferenceWidgetClick tell
     * application rows from other preferences and recover the id by stripping the prefix.
     */
    private static final String APPLICATION_PREFERENCE_PREFIX = "applicationpreference_";
    private static final String TAG = "ConfigureWidgetSettingsFragment";

    private WidgetSettings _widgetSettings;
    private ConfigureWidgetViewModel _viewModel;

    /**
     * Created in createPreferences; updateApplicationsPreferenceGroup needs it to be set before it
     * runs.
     */
    private PreferenceCategory _applicationsPreferenceGroup;

    private SelectApplicationsDialogViewModel _selectApplicationsDialogViewModel;

    /**
     * Rebuilds the category. It removes every row and splits the selected ids into those
     * ApplicationWatcher can resolve and those it cannot. It then sorts each list and adds the
     * resolved entries first, then the unresolved ids. Example: with {c.app, x.gone, a.app} where
     * only x.gone fails to resolve, the rows become the two resolved entries in their natural
     * order followed by x.gone, and the title uses a count of 3.
     */
    private void updateApplicationsPreferenceGroup()
    {
        synchronized (_applicationsPreferenceGroup)
        {
            final int count = _applicationsPreferenceGroup.getPreferenceCount();
            // The count is read once and index 0 is taken on every pass. This keeps the loop in
            // bounds while the group shrinks with each removal.
            for (int i = count; --i >= 0; )
            {
                _applicationsPreferenceGroup.removePreference(_applicationsPreferenceGroup.getPreference(0));
            }
        }
        HashSet<String> selectedApplicationIds = _viewModel.getSelectedApplications();
        ArrayList<ApplicationEntry> selectedApplications = new ArrayList<>(selectedApplicationIds.size());
        Context context = requireContext();
        ArrayList<String> selectedUnknownApplications = new ArrayList<>();
        for (String selectedApplicationId : selectedApplicationIds)
        {
            // Unresolved ids still get a row built from the bare id, so a selection stays visible
            // and removable while its application cannot be found.
            ApplicationEntry app = ApplicationWatcher.getInstance().findApplication(selectedApplicationId);
            if (app != null)
            {
                selectedApplications.add(app);
            }
            else
            {
                selectedUnknownApplications.add(selectedApplicationId);
            }
        }
        // Resolved entries follow ApplicationEntry's own ordering; the unresolved ids are sorted
        // as plain strings.
        Collections.sort(selectedApplications);
        Collections.sort(selectedUnknownApplications);

        for (ApplicationEntry application : selectedApplications)
        {
            ApplicationPreference applicationPreference = new ApplicationPreference(context, application);
            // This key uses the entry's package name, and the delete handler strips the prefix
            // from it to get the id it removes from the set.
            applicationPreference.setKey(APPLICATION_PREFERENCE_PREFIX + application.info.packageName);
            // Makes this fragment the handler for the row's delete widget; taps arrive in
            // onPreferenceWidgetClick.
            applicationPreference.callback = this;
            applicationPreference.setWidgetLayoutResource(R.layout.delete_widget);
            _applicationsPreferenceGroup.addPreference(applicationPreference);
        }

        for (String applicationId : selectedUnknownApplications)
        {
            ApplicationPreference applicationPreference = new ApplicationPreference(context, applicationId);
            applicationPreference.setKey(APPLICATION_PREFERENCE_PREFIX + applicationId);
            applicationPreference.callback = this;
            applicationPreference.setWidgetLayoutResource(R.layout.delete_widget);
            _applicationsPreferenceGroup.addPreference(applicationPreference);
        }

        // The count covers every selected id, whether resolved or not.
        _applicationsPreferenceGroup.setTitle(Utils.getQuantityString(context, R.plurals.applications_count,
                selectedApplicationIds.size()));
    }

    @Override
    public void createPreferences(Bundle savedInstanceState, String rootKey)
    {
        Context context = this.requireContext();
        PreferenceManager preferenceManager = this.getPreferenceManager();
        PreferenceScreen primary = preferenceManager.createPreferenceScreen(context);
        final ColorPickerPreference backgroundColorPreference = new ColorPickerPreference(context, null);
        backgroundColorPreference.setDefaultValue(ContextCompat.getColor(context, R.color.black_26));
        // The colour and title keys go through getKey, and isPreferenceChangeValid compares
        // against the same getKey results, so the two must stay in step. The applications entry
        // instead uses the raw "applications" key that onPreferenceClick checks.
        backgroundColorPreference.setKey(getKey("background_color"));
        backgroundColorPreference.setTitle(R.string.background_color);
        backgroundColorPreference.alphaPanelVisible = true;
        primary.addPreference(backgroundColorPreference);
        final EditTextPreference titlePreference = new EditTextPreference(context, null);
        titlePreference.setDefaultValue(StringResources.getString(context, R.string.enter_title));
        titlePreference.setDialogTitle(titlePreference.getContext().getString(R.string.title));
        titlePreference.setKey(getKey("title"));
        titlePreference.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
        titlePreference.setTitle(R.string.title);
        primary.addPreference(titlePreference);
        primary.addPreference(createDividerPreference(primary));
        Preference selectApplications = new Preference(context);
        selectApplications.setKey("applications");
        selectApplications.setOnPreferenceClickListener(this);
        selectApplications.setTitle(R.string.select_applications);
        primary.addPreference(selectApplications);
        primary.addPreference(createDividerPreference(primary));
        // Created without a title; each rebuild in updateApplicationsPreferenceGroup sets the
        // count title.
        _applicationsPreferenceGroup = new PreferenceCategory(context, null);
        primary.addPreference(_applicationsPreferenceGroup);
        this.setPreferenceScreen(primary);
    }

    @Override
    public WidgetSettings getWidgetSettings()
    {
        return _widgetSettings;
    }

    @Override
    public String getSharedPreferencesName()
    {
        return "com.dalrimex.appmanager.settings.ApplicationsWidgetSettings";
    }

    public void addSelectedApplications(ArrayList<ApplicationEntry> applications)
    {
        // Does nothing when Utils.size reports zero, so an empty dialog result triggers no
        // rebuild.
        if (Utils.size(applications) > 0)
        {
            // The set is modified and then passed back through setValue, which is what notifies
            // the observer registered in onCreate. Ids that are already selected are absorbed by
            // the HashSet.
            HashSet<String> idsCopy = _viewModel.getSelectedApplications();
            for (ApplicationEntry application : applications)
            {
                idsCopy.add(application.info.packageName);
            }
            _viewModel.selectedApplications.setValue(idsCopy);
        }
    }

    @Override
    public String getLogTag()
    {
        return TAG;
    }

    @Override
    public boolean isPreferenceChangeValid(Preference preference, Object newValue)
    {
        final String key = preference.getKey();
        // Accepted colour and title values are mirrored into the view model straight away; any
        // other key falls back to the base class's check.
        if (getKey("background_color").equals(key))
        {
            _viewModel.backgroundColor.setValue((int) newValue);
            return true;
        }
        else if (getKey("title").equals(key))
        {
            final String stringValue = (String) newValue;
            _viewModel.title.setValue(stringValue);
            return true;
        }
        else
        {
            return super.isPreferenceChangeValid(preference, newValue);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _widgetSettings = new WidgetSettings(requireContext());
        _viewModel = Utils.getViewModel(requireActivity(), ConfigureWidgetViewModel.class);
        // LiveData delivers to a lifecycle-bound observer only once the fragment is started, so
        // the rebuild does not run inside onCreate itself. The first delivery lists the ids the
        // activity seeded.
        _viewModel.selectedApplications.observe(this, selectedApplications -> updateApplicationsPreferenceGroup());
        // Requested with the same view model class and arguments as in the activity's onCreate;
        // each result is merged through addSelectedApplications.
        _selectApplicationsDialogViewModel = DialogViewModels.get(requireActivity(), SelectApplicationsDialogViewModel.class, 12);
        _selectApplicationsDialogViewModel.selectedApplications.observe(this, this::addSelectedApplications);
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        final String key = preference.getKey();
        // Null or empty keys are ignored by returning false.
        if (Utils.isEmpty(key)) return false;

        if ("applications".equals(key))
        {
            // Returns true to mark the click as handled; every other key falls through to false.
            showDialogFragment(Utils.createSelectApplicationsDialog(_selectApplicationsDialogViewModel), true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceWidgetClick(Preference preference)
    {
        final String key = preference.getKey();
        if (Utils.isEmpty(key)) return false;

        // Only application rows react; for them, stripping the prefix gives the id to remove.
        if (key.startsWith(APPLICATION_PREFERENCE_PREFIX))
        {
            HashSet<String> idsCopy = _viewModel.getSelectedApplications();
            boolean removed = idsCopy.remove(key.replace(APPLICATION_PREFERENCE_PREFIX, ""));
            // setValue runs only when the id was actually in the set, so a tap on a row whose id
            // is already gone triggers no rebuild.
            if (removed)
            {
                _viewModel.selectedApplications.setValue(idsCopy);
            }
        }
        // Returns false whether or not a row was removed.
        return false;
    }
}
