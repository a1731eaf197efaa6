/*
 * Hosts the file manager screen: it builds its view binding by hand, connects the toolbar to the
 * navigation controller, and checks that external storage and the view model's root folder are
 * usable before it registers observers on FileManagerViewModel. The fragment's selection reaches
 * this activity through the view model's selectedFiles, and the bottom buttons act on that set,
 * deleting the files recursively or sharing them through a FileProvider chooser.
 * ActionModeCallback shows those buttons only while an action mode runs and publishes the current
 * ActionMode in the view model, clearing it to null when the mode ends.
 */
package com.dalrimex.appmanager.ui.files.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import lib.core.resources.StringResources;
import shared.core.app.ui.files.ActivitySortDirectionListener;
import shared.core.app.ui.files.ActivitySortOrderListener;
import shared.core.app.ui.files.DirectoryChangedObserver;
import shared.core.app.ui.files.FilesDialogFragment;
import shared.core.app.ui.files.SortButtonClickListener;
import shared.core.base.BaseActivity;
import shared.core.base.databinding.ToolbarLayoutBinding;
import shared.lib.app.common.databinding.ActivityFileManagerBinding;
import shared.lib.app.ui.files.manager.ActivitySelectionListener;
import shared.lib.app.ui.files.manager.FileManagerViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Stack;

/**
 * Activity for the {@code FileManagerFragment}.
 */
public final class FileManagerActivity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * The callback for the {@code ActionMode}.
     */
    public final ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * The {@code ViewBinding} for the {@code FileManagerActivity}.
     */
    public ActivityFileManagerBinding binding;
    /**
     * The {@code ViewModel} for the {@code FileManagerActivity}.
     */
    public FileManagerViewModel viewModel;
    /**
     * The dialog fragment that is given this activity's view model class.
     */
    public FilesDialogFragment fragment;

    @Override
    public boolean onSupportNavigateUp() {
        // The superclass gets the first chance at the up press; if it does not handle it, the
        // activity closes with RESULT_CANCELED so a caller waiting for a result sees a cancel. The
        // method returns true in both cases, so the press is always consumed.
        final boolean handled = super.onSupportNavigateUp();
        if (!handled) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }

    /**
     * No destination is the top level: even the root folder shows the up arrow, which leaves.
     */
    @Override
    public AppBarConfiguration createAppBarConfiguration() {
        return new AppBarConfiguration.Builder().build();
    }

    /**
     * Shows the storage unavailable error and closes the activity.
     */
    public final void showStorageUnavailableError() {
        Toast.makeText(this,
                R.string.error_external_storage_unavailable,
                Toast.LENGTH_LONG).show();

        // finish() only schedules the close and does not stop the calling method, so the callers
        // in onCreate return right after this call.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Works on a copy of the current selection, so the loops below iterate a fixed set even if
        // the LiveData value is replaced meanwhile.
        final HashSet<File> selectedFiles = new HashSet<>(viewModel.selectedFiles.getValue());

        if (R.id.action_delete == itemId) {
            for (File file : selectedFiles) {
                // Null entries in the selection are skipped.
                if (file == null) {
                    continue;
                }

                // A directory needs its whole subtree removed first, because File.delete() only
                // removes empty directories.
                if (file.isDirectory()) {
                    // Files are deleted while walking the tree, directories afterwards in reverse order
                    final Stack<File> stack = new Stack<>();
                    // Despite its name, queue is used as a stack: push and pop both act on the
                    // head of the LinkedList, so the walk is depth-first. The order of the walk
                    // does not matter here, since every directory found lands on stack after its
                    // parent.
                    final LinkedList<File> queue = new LinkedList<>();

                    // The starting directory goes on both structures: on stack so it is deleted
                    // last, on queue so its children get listed.
                    stack.push(file);
                    queue.push(file);

                    while (!queue.isEmpty()) {
                        final File parent = queue.pop();
                        if (parent == null) {
                            continue;
                        }

                        // listFiles() returns null when the path is not a readable directory; that
                        // and an empty folder both leave nothing to visit.
                        final File[] childrenFiles = parent.listFiles();
                        if (childrenFiles == null || childrenFiles.length <= 0) {
                            continue;
                        }

                        // Subdirectories are queued for listing and remembered for later deletion;
                        // plain files are deleted right away, and a failed delete is ignored.
                        for (File child : childrenFiles) {
                            if (child.isDirectory()) {
                                stack.push(child);
                                queue.push(child);
                            } else {
                                //noinspection ResultOfMethodCallIgnored
                                child.delete();
                            }
                        }
                    }

                    // Popping reverses push order, and a child directory is always pushed after
                    // its parent, so each child is removed before its parent. Example: for a/b/c
                    // the pushes are a, b, c and deletion runs c, b, a.
                    while (!stack.empty()) {
                        final File next = stack.pop();
                        if (next == null) {
                            continue;
                        }

                        //noinspection ResultOfMethodCallIgnored
                        next.delete();
                    }
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }

            // The item is reported handled whether or not any delete succeeded.
            return true;
        } else if (R.id.action_share == itemId) {
            // Nothing is shared for an empty selection, but the tap still counts as handled.
            final int count = Utils.size(selectedFiles);
            if (count > 0) {
                // The authority comes from a string resource and has to match a FileProvider
                // declared for the app, or getUriForFile throws.
                final String authority = StringResources.getString(this, R.string.file_provider_authority);
                final ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(this);

                builder.setChooserTitle(R.string.share);
                // A generic binary MIME type is used for every file, whatever its real content.
                builder.setType("application/octet-stream");

                // One file goes out with the SEND action, several with SEND_MULTIPLE.
                for (File file : selectedFiles) {
                    // Each file becomes a content URI from the FileProvider, so receivers get no
                    // raw file path.
                    builder.addStream(FileProvider.getUriForFile(this, authority, file));
                }

                final Intent intent = builder.createChooserIntent();
                // Grants the receiving app read access to the content URIs carried by the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
        // Tapping the already selected button repeats the same action instead of being ignored.
        onNavigationItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog fragment's arguments carry the view model class as a Serializable Class
        // object under a fixed key.
        fragment = new FilesDialogFragment();
        final Bundle args = new Bundle(1);
        args.putSerializable("com.dalrimex.dialogs.extra.VIEW_MODEL_CLASS",
                FileManagerViewModel.class);
        fragment.setArguments(args);

        // The layout is inflated without a parent and bound by hand; each nested check below sets
        // missingId before its lookup, so the exception at the end names the first view that was
        // not found. Example: if action_mode_buttons exists but bottom_container does not,
        // missingId holds R.id.bottom_container when the checks stop.
        final View view = getLayoutInflater().inflate(R.layout.activity_file_manager,
                null,
                false);
        int missingId = R.id.action_mode_buttons;
        final BottomNavigationView actionModeButtons = view.findViewById(R.id.action_mode_buttons);
        if (actionModeButtons != null) {
            missingId = R.id.bottom_container;
            final LinearLayout bottomContainer = view.findViewById(R.id.bottom_container);
            if (bottomContainer != null) {
                missingId = R.id.button_sort;
                final MaterialButton buttonSort = view.findViewById(R.id.button_sort);
                if (buttonSort != null) {
                    missingId = R.id.control_layout;
                    final LinearLayout controlLayout = view.findViewById(R.id.control_layout);
                    if (controlLayout != null) {
                        missingId = R.id.coordinator_layout;
                        final CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinator_layout);
                        if (coordinatorLayout != null) {
                            // The inflated root is cast to ConstraintLayout and passed twice to
                            // the binding, once as root and once as rootLayout.
                            final ConstraintLayout rootLayout = (ConstraintLayout) view;
                            missingId = R.id.toolbar_layout;
                            final View toolbarView = view.findViewById(R.id.toolbar_layout);
                            if (toolbarView != null) {
                                final ToolbarLayoutBinding toolbarLayout = ToolbarLayoutBinding.bind(toolbarView);
                                binding = new ActivityFileManagerBinding(rootLayout,
                                        actionModeButtons,
                                        bottomContainer,
                                        buttonSort,
                                        controlLayout,
                                        coordinatorLayout,
                                        rootLayout,
                                        toolbarLayout);

                                buttonSort.setOnClickListener(
                                        new SortButtonClickListener(this));

                                // Both listeners are this activity, so the delete and share
                                // buttons react to first and repeated taps alike.
                                binding.actionModeButtons.setOnNavigationItemReselectedListener(this);
                                binding.actionModeButtons.setOnNavigationItemSelectedListener(this);

                                // The content view is set before the toolbar is installed, because
                                // the toolbar view belongs to this layout.
                                setContentView(binding.root);

                                setToolbar(binding.toolbarLayout.toolbar);

                                final NavController navController = getNavController();

                                final AppBarConfiguration configuration = getAppBarConfiguration();

                                // The action bar is wired to the navigation controller before any
                                // storage check, so the toolbar is set up even when the activity
                                // then closes.
                                NavigationUI.setupActionBarWithNavController(this, navController, configuration);

                                // Three checks guard the root folder in turn: external storage
                                // must be available, the view model must give a non-empty
                                // rootPath, and that path must be a directory or be created. Any
                                // failure shows the error and returns, leaving the observers below
                                // unregistered.
                                if (!Utils.isExternalStorageAvailable()) {
                                    showStorageUnavailableError();
                                    return;
                                }

                                viewModel = Utils.getViewModel(this,
                                        FileManagerViewModel.class);

                                if (Utils.isEmpty(viewModel.rootPath)) {
                                    showStorageUnavailableError();
                                    return;
                                }

                                final File fileRoot = new File(viewModel.rootPath);
                                if (!fileRoot.isDirectory()) {
                                    // mkdirs() also creates missing parent folders and returns
                                    // false when it cannot create the path.
                                    if (!fileRoot.mkdirs()) {
                                        showStorageUnavailableError();
                                        return;
                                    }
                                }

                                // Observers are registered only once the root folder is known to
                                // exist, and they follow this activity's lifecycle.
                                viewModel.directory.observe(this,
                                        new DirectoryChangedObserver(this));

                                viewModel.selectedFiles.observe(this,
                                        new ActivitySelectionListener(this));

                                viewModel.sortOrder.observe(this,
                                        new ActivitySortOrderListener(this));

                                viewModel.sortDirection.observe(this,
                                        new ActivitySortDirectionListener(this));
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the nested lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(missingId)
        ));
    }

    /**
     * The {@code ActionMode.Callback} for the {@code FileManagerActivity}.
     */
    public final class ActionModeCallback
            implements ActionMode.Callback {

        /**
         * Constructor.
         */
        private ActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode,
                                          final Menu menu) {
            // Publishing the mode lets other observers of the view model, such as the fragment's
            // FragmentActionModeListener, react to the start of action mode.
            binding.actionModeButtons.setVisibility(View.VISIBLE);

            viewModel.actionMode.setValue(mode);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode,
                                           final Menu menu) {
            // false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode,
                                           final MenuItem item) {
            // Menu items of the mode are not handled here; the actions come from the bottom
            // navigation buttons instead.
            return false;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // Undoes onCreateActionMode: the buttons are hidden and the view model's mode is
            // cleared to null.
            binding.actionModeButtons.setVisibility(View.GONE);

            viewModel.actionMode.setValue(null);
        }
    }

    @Override
    public String getLogTag() {
        return "FileManagerActivity";
    }
}
