/*
 * Hosts a file-picking screen built around a shared FileSelectorViewModel. onCreate prepares a
 * FilesDialogFragment, inflates and binds the layout, wires the sort button and toolbar into
 * navigation, then checks external storage and the view model's root path, creating that directory
 * if needed. A failed check shows a toast and finishes with RESULT_CANCELED. When every check
 * passes, observers for directory, selected file, sort direction and sort order are attached to
 * the view model. Up navigation that the superclass does not handle also cancels, and a missing
 * layout view raises an exception that names its ID.
 */
package com.dalrimex.appmanager.ui.files.selector;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.button.MaterialButton;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import shared.core.app.common.databinding.ActivityFileSelectorBinding;
import shared.core.app.ui.files.ActivitySortDirectionListener;
import shared.core.app.ui.files.ActivitySortOrderListener;
import shared.core.app.ui.files.DirectoryChangedObserver;
import shared.core.app.ui.files.FilesDialogFragment;
import shared.core.app.ui.files.SortButtonClickListener;
import shared.core.app.ui.files.selector.FileSelectorViewModel;
import shared.core.app.ui.files.selector.SelectedFileObserver;
import shared.core.base.BaseActivity;
import shared.core.base.databinding.ContainerLayoutBinding;
import shared.core.base.databinding.ToolbarLayoutBinding;

import java.io.File;

/**
 * This activity hosts the {@link FileSelectorFragment} that allows the user to select a file.
 */
public final class FileSelectorActivity extends BaseActivity {

    /**
     * The view binding boilerplate.
     */
    public ActivityFileSelectorBinding binding;

    /**
     * The view model.
     */
    public FileSelectorViewModel viewModel;

    /**
     * The dialog fragment that is bound to the view model.
     */
    public FilesDialogFragment dialogFragment;

    /**
     * No destination is the top level: even the root folder shows the up arrow, which cancels.
     */
    @Override
    public AppBarConfiguration createAppBarConfiguration() {
        return new AppBarConfiguration.Builder().build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FilesDialogFragment fragment = new FilesDialogFragment();
        final Bundle args = new Bundle(1);
        // The bundle carries only the view model class, as a Serializable under this key; the
        // dialog is created and kept in the field but is not shown by this method.
        args.putSerializable("com.dalrimex.dialogs.extra.VIEW_MODEL_CLASS", FileSelectorViewModel.class);
        fragment.setArguments(args);
        dialogFragment = fragment;

        // Inflate the layout and bind its views.
        final View root = getLayoutInflater().inflate(R.layout.activity_file_selector, null, false);
        // missingId is set to each ID just before its lookup, so a null result leaves it naming
        // that view. For example, if button_sort is absent, missingId holds button_sort when the
        // nested checks fall through to the exception.
        int missingId = R.id.bottom_container;
        final View bottomContainerView = root.findViewById(R.id.bottom_container);
        if (bottomContainerView != null) {
            final LinearLayout bottomContainer = (LinearLayout) bottomContainerView;
            final ContainerLayoutBinding bottomContainerBinding = new ContainerLayoutBinding(bottomContainer, bottomContainer);
            missingId = R.id.button_sort;
            final MaterialButton buttonSort = root.findViewById(R.id.button_sort);
            if (buttonSort != null) {
                missingId = R.id.control_layout;
                final LinearLayout controlLayout = root.findViewById(R.id.control_layout);
                if (controlLayout != null) {
                    missingId = R.id.coordinator_layout;
                    final CoordinatorLayout coordinatorLayout = root.findViewById(R.id.coordinator_layout);
                    if (coordinatorLayout != null) {
                        // The root is cast without a null check because inflate returns the
                        // layout's top view; it is passed twice, as the binding root and as the
                        // constraint layout field.
                        final ConstraintLayout rootLayout = (ConstraintLayout) root;
                        missingId = R.id.toolbar_layout;
                        final View toolbarView = root.findViewById(R.id.toolbar_layout);
                        if (toolbarView != null) {
                            final ToolbarLayoutBinding toolbarBinding = ToolbarLayoutBinding.bind(toolbarView);
                            binding = new ActivityFileSelectorBinding(rootLayout, bottomContainerBinding, buttonSort, controlLayout, coordinatorLayout, rootLayout, toolbarBinding);

                            buttonSort.setOnClickListener(new SortButtonClickListener(this));

                            binding.toolbarLayout.toolbar.setSubtitle(R.string.choose_an_item);

                            setContentView(binding.root);

                            setSupportActionBar(binding.toolbarLayout.toolbar);

                            // Set the navigation controller.
                            final NavController controller = getNavController();
                            final AppBarConfiguration appBarConfig = getAppBarConfiguration();
                            // The AppBarConfiguration has no top-level destinations, so the action
                            // bar shows the up arrow on every destination, and an up press from
                            // the first folder reaches the cancel path in onSupportNavigateUp.
                            NavigationUI.setupActionBarWithNavController(this, controller, appBarConfig);

                            // Verify the external storage is available. If not finish the activity.
                            if (!Utils.isExternalStorageAvailable()) {
                                finishWithStorageError();
                                // Returning here means no view model is fetched and no observers
                                // are attached for an activity that is already finishing.
                                return;
                            }

                            // Retrieve the view model and verify the path is valid.
                            viewModel = Utils.getViewModel(this, FileSelectorViewModel.class);
                            // A null or empty root path is reported the same way as unavailable
                            // storage.
                            if (Utils.isEmpty(viewModel.rootPath)) {
                                finishWithStorageError();
                                return;
                            }
                            // Verify we can access the directory.
                            final File directory = new File(viewModel.rootPath);
                            // mkdirs is tried only when the path is not already a directory; the
                            // check fails if a non-directory exists at that path or creation
                            // fails.
                            if (!directory.isDirectory() && !directory.mkdirs()) {
                                finishWithStorageError();
                                return;
                            }

                            // These observers are registered only after all checks pass and are
                            // tied to this activity's lifecycle.
                            viewModel.directory.observe(this, new DirectoryChangedObserver(this));
                            viewModel.selectedFile.observe(this, new SelectedFileObserver(this));
                            viewModel.sortDirection.observe(this, new ActivitySortDirectionListener(this));
                            viewModel.sortOrder.observe(this, new ActivitySortOrderListener(this));
                            // This return is the only success exit; every fall-through from the
                            // nested checks reaches the exception below.
                            return;
                        }
                    }
                }
            }
        }
        // getResourceName gives the full name of the ID that failed, so the message identifies the
        // missing view.
        final String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSupportNavigateUp() {
        // If navigating up is not handled finish the activity cancelling the operation.
        if (!super.onSupportNavigateUp()) {
            // Only a navigate-up that the superclass does not handle cancels the selection and
            // closes the screen.
            setResult(RESULT_CANCELED);
            finish();
        }
        // True is returned in both branches, so the up event always counts as handled.
        return true;
    }

    /**
     * Reports an error for an invalid external storage state. Also finishes the activity canceling
     * the operation.
     */
    public final void finishWithStorageError() {
        Toast.makeText(this, R.string.error_external_storage_unavailable, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        // finish does not end the calling method, which is why each caller in onCreate returns
        // right after this call.
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogTag() {
        return "FileSelectorActivity";
    }
}
