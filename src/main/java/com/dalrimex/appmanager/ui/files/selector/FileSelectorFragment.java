package com.dalrimex.appmanager.ui.files.selector;

import android.os.Bundle;
import android.os.FileObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrimex.recyclerview.widgets.EmptyRecyclerView;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import shared.core.app.common.AppBaseFragment;
import shared.core.app.common.databinding.EmptyTextViewBinding;
import shared.core.app.common.databinding.FragmentFileSelectorBinding;
import shared.core.app.common.databinding.RecyclerViewBinding;
import shared.core.app.ui.files.FileAdapter;
import shared.core.app.ui.files.FragmentFilesListener;
import shared.core.app.ui.files.FragmentSortDirectionListener;
import shared.core.app.ui.files.FragmentSortOrderListener;
import shared.core.app.ui.files.selector.FileSelectorViewModel;
import shared.core.io.FileComparator;
import shared.core.recycler.ItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This fragment is hosted by the {@code FileSelectorActivity} and it allows a user to browse
 * directories and select a file.
 */
public final class FileSelectorFragment extends AppBaseFragment implements ItemAdapter.OnItemClickListener {

    /**
     * The view binding boilerplate.
     */
    public FragmentFileSelectorBinding binding;

    /**
     * The view adapter.
     */
    public FileAdapter adapter;

    /**
     * The view model.
     */
    public FileSelectorViewModel viewModel;

    /**
     * The file comparator.
     */
    public final FileComparator comparator = new FileComparator();

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Each binding step below needs the view lookup before it to succeed; the first missing
        // view ends in an exception.
        final View view = inflater.inflate(R.layout.fragment_file_selector, container, false);
        final FrameLayout rootLayout = (FrameLayout) view;
        int missingId = R.id.empty_text_view_layout;
        final View emptyView = view.findViewById(R.id.empty_text_view_layout);
        if (emptyView != null) {
            final TextView emptyTextView = (TextView) emptyView;
            final EmptyTextViewBinding emptyBinding = new EmptyTextViewBinding(emptyTextView, emptyTextView);
            final View recyclerView = view.findViewById(R.id.recycler_view_layout);
            if (recyclerView != null) {
                final EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) recyclerView;
                final RecyclerViewBinding recyclerBinding = new RecyclerViewBinding(emptyRecyclerView, emptyRecyclerView);
                binding = new FragmentFileSelectorBinding(rootLayout, rootLayout, emptyBinding, recyclerBinding);

                emptyBinding.textView.setText(R.string.no_files);

                return binding.root;
            }
            // Reached only when the recycler view is missing, so the exception names it rather
            // than the empty view.
            missingId = R.id.recycler_view_layout;
        }
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity activity = requireActivity();

        // Construct the view adapter.
        final FileAdapter fileAdapter = new FileAdapter(activity, false);
        adapter = fileAdapter;
        // The listener is set before the adapter is attached, so no click arrives without a
        // handler.
        fileAdapter.onItemClickListener = this;

        // Construct the recycler view.
        binding.recyclerViewLayout.recyclerView.setAdapter(fileAdapter);
        // The empty view shows the no_files text from onCreateView whenever the adapter has no
        // items.
        binding.recyclerViewLayout.recyclerView.setEmptyView(binding.emptyTextViewLayout.textView);
        // The list size does not change the recycler view's own size, so item changes don't
        // trigger a relayout of it.
        binding.recyclerViewLayout.recyclerView.setHasFixedSize(true);
        binding.recyclerViewLayout.recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Obtain the view model.
        viewModel = Utils.getViewModel(activity, FileSelectorViewModel.class);

        // Obtain the watch path from the arguments, falling back to the view model's path.
        final Bundle arguments = requireArguments();
        final HashMap<String, Object> map = new HashMap<>();
        // The class loader is set before any value is read, so arguments are unparceled with the
        // loader of the generated args class.
        arguments.setClassLoader(FileSelectorFragment.class.getClassLoader());
        if (arguments.containsKey("file_path")) {
            map.put("file_path", arguments.getString("file_path"));
        } else {
            map.put("file_path", null);
        }
        final String filePath = (String) map.get("file_path");
        // A missing or empty file_path falls back to the view model's root path. Directories
        // opened from this list always pass an absolute path.
        final String watchPath = Utils.isEmpty(filePath) ? viewModel.rootPath : filePath;

        // Construct the directory observer.
        final com.dalrimex.io.DirectoryObserver directoryObserver = new DirectoryObserver(getViewLifecycleOwner(), watchPath);

        // Update the view adapter everytime the directory observer detects a change.
        directoryObserver.files.observe(getViewLifecycleOwner(), new FragmentFilesListener(this));

        // Notify the view model of the observed directory.
        final File directory = directoryObserver.directory;
        // The activity registers a DirectoryChangedObserver on this value, so it learns which
        // directory is shown.
        viewModel.directory.setValue(directory);

        // These observers take the view lifecycle owner, so they are tied to this view instead of
        // the whole fragment.
        viewModel.sortDirection.observe(getViewLifecycleOwner(), new FragmentSortDirectionListener(this));
        viewModel.sortOrder.observe(getViewLifecycleOwner(), new FragmentSortOrderListener(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(final int position, final long id) {
        // Retrieve the file associated with this item.
        final File file = adapter.getItem(position);
        // A position with no item is ignored.
        if (file == null) {
            return;
        }
        // If it is a directory then navigate to it. Else notify the view model that a file was
        // selected.
        if (file.isDirectory()) {
            final NavController controller = getNavController();
            final HashMap<String, Object> map = new HashMap<>();
            // Directories reopen this fragment with their absolute path, which onViewCreated then
            // reads back as file_path.
            map.put("file_path", file.getAbsolutePath());
            final Bundle bundle = new Bundle();
            if (map.containsKey("file_path")) {
                bundle.putString("file_path", (String) map.get("file_path"));
            } else {
                bundle.putString("file_path", null);
            }
            controller.navigate(R.id.action_self, bundle, null);
        } else {
            // Plain files go to the view model, where the activity's SelectedFileObserver receives
            // them.
            viewModel.selectedFile.setValue(file);
        }
    }

    /**
     * This method will sort a copy of the submitted list with the file comparator and then submit
     * it to the recycler view adapter.
     *
     * @param files The file list. It may be null.
     */
    public final void submitFiles(final List<File> files) {
        // Null leaves the current list unchanged.
        if (files == null) {
            return;
        }
        // The list is copied before sorting, so the caller's list is never reordered and the
        // adapter always gets a new list instance.
        final ArrayList<File> copy = new ArrayList<>(files);
        Collections.sort(copy, comparator);
        adapter.setItems(copy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogTag() {
        return "FileSelectorFragment";
    }

    /**
     * This class observes a directory and emits any changes.
     */
    public static class DirectoryObserver extends com.dalrimex.io.DirectoryObserver {

        /**
         * Constructor.
         *
         * @param owner The lifecycle owner.
         * @param path  The watch path.
         */
        public DirectoryObserver(final LifecycleOwner owner,
                                 final String path) {
            super(owner, path, FileObserver.MODIFY | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF);
        }
    }
}
