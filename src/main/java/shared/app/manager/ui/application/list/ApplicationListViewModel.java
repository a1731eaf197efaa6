/*
 * Registers with the application watcher on creation and unregisters in onCleared, so the watcher
 * holds it no longer than it lives. Every package change, search text or filter rebuilds the whole
 * list through update, which publishes the items and a filter status string on two LiveData.
 * update uses setValue, so every caller, the watcher's callback included, has to be on the main
 * thread.
 */
package shared.app.manager.ui.application.list;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.components.models.PackageChange;
import com.dalrimex.appmanager.ui.application.filter.models.ApplicationFilter;
import com.galsario.streamer.addon.knox.R;

import lib.base.app.components.entries.ApplicationEntry;
import shared.app.manager.list.items.ApplicationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The installed applications that the watcher knows, as the filter and the search text let
 * through, in the entries' order (by label). It follows the watcher's changes while it lives.
 */
public class ApplicationListViewModel extends AndroidViewModel implements ApplicationWatcher.ChangeListener {
    public final MutableLiveData<List<ApplicationItem>> applications = new MutableLiveData<>();

    public final MutableLiveData<String> filterStatus = new MutableLiveData<>();

    /**
     * Starts as the default; FilterObserver replaces it with the filter from the list's saved
     * state.
     */
    public ApplicationFilter filter = ApplicationFilter.DEFAULT;

    /**
     * Kept lowercase so matches can compare it with lowercased label and package name.
     */
    public String searchText = "";

    public ApplicationListViewModel(final Application application) {
        super(application);
        ApplicationWatcher.addListener(ApplicationWatcher.getInstance(), this);
    }

    @Override
    protected void onCleared() {
        ApplicationWatcher.removeListener(ApplicationWatcher.getInstance(), this);
    }

    @Override
    public void onPackageChanged(final String packageName, final PackageChange change) {
        update();
    }

    public void setSearchText(final String text) {
        // Lowercased with the root locale, so matching does not vary with the device language;
        // null becomes the initial empty text.
        searchText = text == null ? "" : text.toLowerCase(Locale.ROOT);
        update();
    }

    public void setFilter(final ApplicationFilter filter) {
        this.filter = filter;
        update();
    }

    public void update() {
        final ArrayList<ApplicationItem> items = new ArrayList<>();
        for (final ApplicationEntry entry : ApplicationWatcher.getInstance().getApplications()) {
            final ApplicationItem item = new ApplicationItem(entry);
            // System apps are found by testing the FLAG_SYSTEM bit of ApplicationInfo.flags.
            final boolean system = (entry.info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // An item passes when the filter shows its enabled state, when it is not a system app
            // or system apps are shown, and when the search hits label or package name. Example:
            // searching "cam" keeps an enabled, non-system app labelled Camera while showEnabled
            // is on, and drops it once showEnabled is off.
            if ((item.isEnabled() ? filter.showEnabled : filter.showDisabled) && (filter.showSystem || !system)
                    && (matches(item.getLabel()) || matches(item.getDescription()))) {
                items.add(item);
            }
        }
        // Sorted by the entries' own compareTo, whatever order the watcher returns them in.
        items.sort((first, second) -> first.entry.compareTo(second.entry));
        applications.setValue(items);
        // Only two statuses: the none text when showsAll is true and the active text otherwise.
        filterStatus.setValue(getApplication().getString(filter.showsAll() ? R.string.filter_none : R.string.filter_active));
    }

    private boolean matches(final CharSequence text) {
        // String.valueOf turns a null label into "null", so a missing label never throws here.
        return String.valueOf(text).toLowerCase(Locale.ROOT).contains(searchText);
    }
}
