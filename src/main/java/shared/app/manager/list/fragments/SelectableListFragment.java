/*
 * Subclasses supply the item lookup and the selection; this class turns row taps into toggles and
 * bottom-bar actions into work on the selected applications. A service action builds one
 * ComponentOperation per selected application that needs it, hands the batch to the component
 * operations service, then clears the selection. Export writes the package names itself and posts
 * its outcome to the main view model's events. Every action casts the selected items to
 * ApplicationItem, so only application lists can use the actions.
 */
package shared.app.manager.list.fragments;

import android.view.MenuItem;

import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.components.service.ComponentOperationService;
import com.galsario.streamer.addon.knox.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import lib.core.app.util.Utils;
import lib.core.components.operations.models.ComponentOperation;
import shared.app.manager.list.items.ApplicationItem;
import shared.app.manager.list.items.ListItem;
import shared.core.app.common.AppBaseFragment;
import shared.core.recycler.ItemAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * A list of applications to select: a tap selects or deselects a row, and the bottom actions run
 * on the selection (clear data, disable, enable and uninstall through the component operations
 * service, or export to a JSON file of package names among the backup files).
 */
public abstract class SelectableListFragment extends AppBaseFragment implements ItemAdapter.OnItemClickListener,
        BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {

    public abstract ListItem getItem(int position);

    public abstract ArrayList<? extends ListItem> getSelectedItems();

    public abstract void select(ListItem item);

    public abstract void deselect(ListItem item);

    public abstract void enableSelectionMode();

    public abstract void disableSelectionMode();

    @Override
    public void onItemClick(final int position, final long id) {
        // getItem may return null; the tap then changes nothing.
        final ListItem item = getItem(position);
        if (item == null) {
            return;
        }
        // contains uses equals, so for applications a fresh item of the same package counts as
        // already selected.
        if (getSelectedItems().contains(item)) {
            deselect(item);
        } else {
            select(item);
        }
    }

    /**
     * Deselects every item, as one selection change.
     */
    public void clearSelection() {
        disableSelectionMode();
        // Iterates over a copy, because each deselect changes the selection that getSelectedItems
        // reflects.
        for (final ListItem item : new ArrayList<>(getSelectedItems())) {
            deselect(item);
        }
        enableSelectionMode();
    }

    public ArrayList<ApplicationItem> getSelectedApplications() {
        final ArrayList<ApplicationItem> applications = new ArrayList<>();
        for (final ListItem item : getSelectedItems()) {
            // Throws ClassCastException if the selection holds any ListItem that is not an
            // ApplicationItem.
            applications.add((ApplicationItem) item);
        }
        return applications;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        final Operation operation;
        if (itemId == R.id.action_clear_data) {
            operation = Operation.Wipe;
        } else if (itemId == R.id.action_disable) {
            operation = Operation.Disable;
        } else if (itemId == R.id.action_enable) {
            operation = Operation.Enable;
        } else if (itemId == R.id.action_uninstall) {
            operation = Operation.Uninstall;
        } else if (itemId == R.id.action_export) {
            // Export needs no service; it runs here, and the selection is cleared right after, as
            // for the other actions.
            export(getSelectedApplications());
            clearSelection();
            return false;
        } else {
            return false;
        }
        // Example: with enabled A and disabled B selected, Disable gives one operation for A,
        // Enable one for B, and Wipe or Uninstall one for each.
        final ArrayList<ComponentOperation> operations = new ArrayList<>();
        for (final ApplicationItem application : getSelectedApplications()) {
            // Applications already in the state asked for are left out.
            if ((operation == Operation.Disable && !application.isEnabled())
                    || (operation == Operation.Enable && application.isEnabled())) {
                continue;
            }
            operations.add(new ComponentOperation(application, operation));
        }
        // An empty batch, such as Disable on only disabled applications, starts no service, but
        // the selection is still cleared.
        if (operations.size() > 0) {
            ComponentOperationService.start(requireContext(), operations);
        }
        clearSelection();
        // The buttons are actions, so none of them stays marked as the selected one.
        return false;
    }

    @Override
    public void onNavigationItemReselected(final MenuItem item) {
        // Tapping the same action again runs it again instead of being ignored.
        onNavigationItemSelected(item);
    }

    /**
     * Writes the package names to a new file in the app's files folder, which the documents
     * provider offers as the backup files, and says where.
     */
    public void export(final ArrayList<ApplicationItem> applications) {
        final String[] packages = new String[applications.size()];
        for (int i = 0; i < packages.length; i++) {
            packages[i] = applications.get(i).entry.info.packageName;
        }
        // Starts as the error text and only a full write replaces it, so a missing folder and an
        // IOException both report the error.
        String message = getString(R.string.error_exporting_applications);
        // getExternalFilesDir returns null when shared storage is unavailable, which skips the
        // write.
        final File directory = requireContext().getExternalFilesDir(null);
        if (directory != null) {
            // The millisecond timestamp gives each export its own file, unless two land in the
            // same millisecond.
            final File file = new File(directory, "applications-" + System.currentTimeMillis() + ".json");
            try (Writer writer = new FileWriter(file)) {
                writer.write(Utils.toJson(packages, String[].class));
                message = getString(R.string.exported_applications, file.getName());
            } catch (final IOException ignored) {
                // The message stays the error.
            }
        }
        // setValue must run on the main thread, where navigation item callbacks arrive.
        Utils.getMainViewModel(requireActivity()).events.setValue(message);
    }
}
