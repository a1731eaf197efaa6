/*
 * Shows the contents of one folder in a RecyclerView and lets the user open files, enter
 * subfolders and select items. Each visit reads a file_path argument, falling back to the view
 * model's root path, watches that folder with a DirectoryObserver and feeds its file list to a
 * FragmentFilesListener. updateFileList sorts a list with the shared comparator and hands it to
 * the adapter. Selection changes are written into FileManagerViewModel, while its action mode and
 * sort settings are observed back. Opening a subfolder navigates to this same destination with the
 * new path.
 */
package com.dalrimex.appmanager.ui.files.manager;

import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.selection.SelectionTracker;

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
import shared.core.io.FileComparator;
import shared.core.recycler.ItemAdapter;
import shared.lib.app.ui.files.manager.FileDeletedRunnable;
import shared.lib.app.ui.files.manager.FileManagerViewModel;
import shared.lib.app.ui.files.manager.FragmentActionModeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Files manager object.
 */
public final class FileManagerFragment extends AppBaseFragment
        implements ItemAdapter.OnItemClickListener {

    /**
     * The comparator.
     */
    public final FileComparator comparator = new FileComparator();

    /**
     * The handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The binding for the fragment's UI elements.
     */
    public FragmentFileSelectorBinding binding;

    /**
     * The fragment {@code ViewModel}.
     */
    public FileManagerViewModel viewModel;

    /**
     * The {@code FileManagerFragment} adapter.
     */
    public FileAdapter adapter;

    /**
     * Sorts the files and updates the file list.
     *
     * @param files The files.
     */
    public final void updateFileList(final List<File> files) {
        // A null list leaves the adapter's current items unchanged.
        if (files == null) {
            return;
        }

        // Sorting a copy leaves the caller's list untouched; the order is whatever the comparator
        // field currently gives.
        final ArrayList<File> fileList = new ArrayList<>(files);
        Collections.sort(fileList,
                comparator);

        adapter.setItems(fileList);
    }

    @Override
    public void onItemClick(final int position,
                            final long id) {
        final File item = adapter.getItem(position);
        // A position with no item is ignored.
        if (item == null) {
            return;
        }

        if (item.isDirectory()) {
            // A folder is opened by navigating to this same destination through action_self, with
            // its absolute path as file_path, which onViewCreated of the new fragment reads.
            // Example: tapping the folder /sdcard/Music passes file_path "/sdcard/Music".
            final NavController navController = getNavController();

            final HashMap<String, Object> map = new HashMap<>();
            map.put("file_path", item.getAbsolutePath());

            final Bundle bundle = new Bundle();
            if (map.containsKey("file_path")) {
                bundle.putString("file_path", (String) map.get("file_path"));
            } else {
                bundle.putString("file_path", null);
            }

            navController.navigate(R.id.action_self,
                    bundle,
                    null);
        } else {
            // Other entries are opened through the adapter.
            adapter.openFile(item);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Bound by hand: the empty text view and the recycler view are looked up by ID, and a
        // missing one raises a NullPointerException naming its resource ID. The layout root is
        // cast to FrameLayout and serves as both root fields of the binding.
        final View view = inflater.inflate(R.layout.fragment_file_manager,
                container,
                false);
        final FrameLayout frameLayout = (FrameLayout) view;
        final int emptyId = R.id.empty_text_view_layout;
        final View inflatedEmpty = view.findViewById(emptyId);
        if (inflatedEmpty != null) {
            final TextView textView = (TextView) inflatedEmpty;
            // The text view is both the root and the textView field of its binding; the recycler
            // binding below is built the same way.
            final EmptyTextViewBinding emptyBinding = new EmptyTextViewBinding(textView,
                    textView);

            final int recyclerViewId = R.id.recycler_view_layout;
            final View inflatedRecyclerView = view.findViewById(recyclerViewId);
            if (inflatedRecyclerView != null) {
                final EmptyRecyclerView recyclerView = (EmptyRecyclerView) inflatedRecyclerView;
                final RecyclerViewBinding recyclerBinding = new RecyclerViewBinding(recyclerView,
                        recyclerView);

                binding = new FragmentFileSelectorBinding(frameLayout,
                        frameLayout,
                        emptyBinding,
                        recyclerBinding);

                // Text shown while the list has no items.
                emptyBinding.textView.setText(R.string.no_files);

                return binding.root;
            } else {
                throw new NullPointerException("Missing required view with ID: ".concat(
                        view.getResources().getResourceName(recyclerViewId)
                ));
            }
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    view.getResources().getResourceName(emptyId)
            ));
        }
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);

        final FragmentActivity activity = requireActivity();

        // The adapter reports item clicks back to onItemClick.
        adapter = new FileAdapter(activity, true);
        adapter.onItemClickListener = this;
        binding.recyclerViewLayout.recyclerView.setAdapter(adapter);
        // The empty text view is handed to the recycler view as its empty view.
        binding.recyclerViewLayout.recyclerView.setEmptyView(binding.emptyTextViewLayout.textView);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the size of the
        // RecyclerView itself.
        binding.recyclerViewLayout.recyclerView.setHasFixedSize(true);
        binding.recyclerViewLayout.recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Requested with the host activity, the same way FileManagerActivity requests its view
        // model.
        viewModel = Utils.getViewModel(activity,
                FileManagerViewModel.class);

        final Bundle args = requireArguments();
        final HashMap<String, Object> map = new HashMap<>();
        // The class loader is set on the bundle before any value is read from it.
        args.setClassLoader(FileManagerFragment.class.getClassLoader());
        if (args.containsKey("file_path")) {
            map.put("file_path", args.getString("file_path"));
        } else {
            map.put("file_path", null);
        }

        // A missing or empty file_path, as on the first screen, falls back to the view model's
        // root path.
        String fileRoot = (String) map.get("file_path");
        if (Utils.isEmpty(fileRoot)) {
            fileRoot = viewModel.rootPath;
        }

        // This observer and every LiveData observer below are bound to the view lifecycle, so they
        // stop when the view is destroyed rather than when the fragment is.
        final DirectoryObserver directoryObserver = new DirectoryObserver(getViewLifecycleOwner(),
                fileRoot);

        directoryObserver.files.observe(getViewLifecycleOwner(),
                new FragmentFilesListener(this));
        // Publishing the directory observer lets the activity's DirectoryChangedObserver follow
        // the folder now shown.
        viewModel.directory.setValue(directoryObserver.directory);

        viewModel.actionMode.observe(getViewLifecycleOwner(),
                new FragmentActionModeListener(this));

        viewModel.sortOrder.observe(getViewLifecycleOwner(),
                new FragmentSortOrderListener(this));

        viewModel.sortDirection.observe(getViewLifecycleOwner(),
                new FragmentSortDirectionListener(this));

        // The selection tracker has to exist before getSelectionTracker() is called on the next
        // statement.
        adapter.createSelectionTracker("FileManagerFragment",
                binding.recyclerViewLayout.recyclerView);

        adapter.getSelectionTracker().addObserver(new SelectionTracker.SelectionObserver<Long>() {
            @Override
            public void onSelectionChanged() {
                // Every selection change replaces selectedFiles, the set that the activity's
                // delete and share buttons read.
                viewModel.selectedFiles.setValue(adapter.getSelectedItems());
            }
        });
    }

    @Override
    public String getLogTag() {
        return "FileManagerFragment";
    }

    /**
     * The directory observer.
     */
    public class DirectoryObserver
            extends com.dalrimex.io.DirectoryObserver {

        /**
         * Constructor.
         *
         * @param lifecycleOwner The lifecycle owner.
         * @param path           The path of the directory to observe.
         */
        public DirectoryObserver(final LifecycleOwner lifecycleOwner,
                                 final String path) {
            // Watches content changes, creations, deletions, moves in and out, and the deletion of
            // the watched folder itself.
            super(lifecycleOwner, path,
                    FileObserver.MODIFY | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF);
        }

        @Override
        public void onEvent(final int event,
                            final String path) {
            // FileObserver delivers events on its own thread, so deletions are handed to the
            // main-thread handler. Deletions with no path are dropped. The deletion of a folder
            // carries the directory bit besides the delete bit.
            if (FileObserver.DELETE == (event & FileObserver.DELETE)) {
                if (!Utils.isEmpty(path)) {
                    handler.post(new FileDeletedRunnable(this,
                            path));
                }
            }

            // Every event, deletion or not, still goes to the base class afterwards.
            super.onEvent(event,
                    path);
        }
    }
}
