package com.dalrimex.appmanager.ui.history;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import com.dalrimex.appmanager.database.OperationHistory;
import com.dalrimex.recyclerview.widgets.EmptyRecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import shared.base.app.dao.OperationHistoryDao_Impl;
import shared.core.app.common.AppBaseFragment;
import shared.core.app.common.databinding.EmptyTextViewBinding;
import shared.core.app.common.databinding.FragmentHistoryBinding;
import shared.core.app.common.databinding.RecyclerViewBinding;
import shared.core.app.database.HistoryQueryCallable;
import shared.core.app.database.HistoryRepository;
import shared.core.app.touch.SwipeCallback;
import shared.core.app.ui.history.HistoryAdapter;
import shared.core.app.ui.history.HistoryListObserver;
import shared.core.app.ui.history.HistoryViewModel;
import shared.core.app.ui.history.UndoDeleteClickListener;
import shared.core.base.BaseActivity;
import shared.core.base.databinding.ContainerLayoutBinding;
import shared.core.base.databinding.ToolbarLayoutBinding;
import shared.core.recycler.ItemAdapter;

import java.util.HashMap;

/**
 * This fragment displays a list of all the operations that have been performed by this app.
 */
public final class HistoryFragment extends AppBaseFragment implements ItemAdapter.OnItemClickListener {

    /**
     * The view binding boilerplate.
     */
    public FragmentHistoryBinding binding;

    /**
     * The view adapter.
     */
    public HistoryAdapter adapter;

    /**
     * The view model.
     */
    public HistoryViewModel viewModel;

    /**
     * The item touch helper.
     */
    public ItemTouchHelper itemTouchHelper;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(final int position, final long id) {
        // Positions with no entry are ignored.
        final OperationHistory historyEntry = adapter.getItem(position);
        if (historyEntry == null) {
            return;
        }
        // Navigate to the details of the application in this entry.
        final NavController controller = getNavController();
        final String packageName = historyEntry.packageName;
        final HashMap<String, Object> map = new HashMap<>();
        // An entry with a null package name throws here instead of navigating, since the details
        // destination requires a non-null package_name.
        if (packageName == null) {
            throw new IllegalArgumentException("Argument \"package_name\" is marked as non-null but was passed a null value.");
        }
        map.put("package_name", packageName);
        final Bundle bundle = new Bundle();
        if (map.containsKey("package_name")) {
            bundle.putString("package_name", (String) map.get("package_name"));
        }
        controller.navigate(R.id.action_application_details, bundle, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        super.onCreate(savedInstanceState);

        // Set the menu on the fragment.
        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater inflater) {
        // Inflate the menu.
        inflater.inflate(R.menu.fragment_history_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the view and bind its views.
        final View view = inflater.inflate(R.layout.fragment_history, container, false);
        // missingId names the view being looked up, so the exception names the first one not
        // found. The toolbar ID is set only after its lookup fails.
        int missingId = R.id.bottom_container;
        final View bottomContainerView = view.findViewById(R.id.bottom_container);
        if (bottomContainerView != null) {
            final LinearLayout bottomContainer = (LinearLayout) bottomContainerView;
            final ContainerLayoutBinding bottomContainerBinding = new ContainerLayoutBinding(bottomContainer, bottomContainer);
            missingId = R.id.content_layout;
            final FrameLayout contentLayout = view.findViewById(R.id.content_layout);
            if (contentLayout != null) {
                missingId = R.id.coordinator_layout;
                final CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinator_layout);
                if (coordinatorLayout != null) {
                    missingId = R.id.empty_text_view_layout;
                    final View emptyView = view.findViewById(R.id.empty_text_view_layout);
                    if (emptyView != null) {
                        final TextView emptyTextView = (TextView) emptyView;
                        final EmptyTextViewBinding emptyBinding = new EmptyTextViewBinding(emptyTextView, emptyTextView);
                        missingId = R.id.recycler_view_layout;
                        final View recyclerView = view.findViewById(R.id.recycler_view_layout);
                        if (recyclerView != null) {
                            final EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) recyclerView;
                            final RecyclerViewBinding recyclerBinding = new RecyclerViewBinding(emptyRecyclerView, emptyRecyclerView);
                            final LinearLayout rootLayout = (LinearLayout) view;
                            final View toolbarView = view.findViewById(R.id.toolbar_layout);
                            if (toolbarView != null) {
                                final ToolbarLayoutBinding toolbarBinding = ToolbarLayoutBinding.bind(toolbarView);
                                binding = new FragmentHistoryBinding(rootLayout, bottomContainerBinding, contentLayout, coordinatorLayout, emptyBinding, recyclerBinding, rootLayout, toolbarBinding);
                                return rootLayout;
                            }
                            missingId = R.id.toolbar_layout;
                        }
                    }
                }
            }
        }
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Wait for the clear history option to be selected and delete all of the history.
        if (R.id.menu_item_clear_history == item.getItemId()) {
            final HistoryRepository repository = viewModel.repository;
            // Deleting all entries runs on the thread pool, off the main thread. The list
            // refreshes through the history observer.
            new HistoryRepository.DeleteAllAsyncTask(repository.dao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            // Returning true consumes the menu item, so it is not passed on.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

        // Set up the action bar with the navigation controller.
        final BaseActivity activity = getBaseActivity();
        // This runs on every start, so the toolbar is connected again each time the fragment
        // becomes visible. onStop disconnects it.
        final NavController controller = getNavController();
        final AppBarConfiguration appBarConfig = getAppBarConfiguration();
        setupActionBarWithNavController(activity, controller, appBarConfig);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the action bar with this toolbar.
        setToolbar(binding.toolbarLayout.toolbar);

        // Retrieve the main activity.
        final FragmentActivity activity = requireActivity();

        // Construct the view adapter, and set its listeners.
        adapter = new HistoryAdapter(activity);
        // A click goes to this fragment, which implements the listener interface.
        adapter.onItemClickListener = this;

        // Set the empty view text.
        binding.emptyTextViewLayout.textView.setText(R.string.no_history);

        // Configure the recycler view with the adapter, the empty view, and a linear layout
        // manager.
        binding.recyclerViewLayout.recyclerView.setAdapter(adapter);
        binding.recyclerViewLayout.recyclerView.setEmptyView(binding.emptyTextViewLayout.textView);
        binding.recyclerViewLayout.recyclerView.setHasFixedSize(true);
        binding.recyclerViewLayout.recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Set up a listener to notify the view when it has swiped right to left/left to right.
        itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(activity));
        // Attaching the helper to the recycler view is what makes swipe-to-delete work.
        itemTouchHelper.attachToRecyclerView(binding.recyclerViewLayout.recyclerView);

        // Retrieve the view model and load the history.
        final HistoryViewModel model = new ViewModelProvider(activity).get(HistoryViewModel.class);
        viewModel = model;
        LiveData history;
        if (Utils.isEmpty(null)) {
            history = model.repository.history;
        } else {
            final OperationHistoryDao_Impl dao = (OperationHistoryDao_Impl) model.repository.dao;
            final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from operation_history where `packageName` = ? order by date desc", 1);
            query.bindNull(1);
            history = dao.database.getInvalidationTracker().createLiveData(new String[]{"operation_history"}, false, new HistoryQueryCallable(dao, query));
        }
        // The history source is stored on the model before it is observed, since the next line
        // reads the same field through viewModel.
        model.history = history;
        // The observer takes the view lifecycle owner, so it is tied to this view rather than the
        // fragment.
        viewModel.history.observe(getViewLifecycleOwner(), new HistoryListObserver(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogTag() {
        return "HistoryFragment";
    }

    /**
     * This inner class allows a history item to be swiped right to left/left to right and remove
     * it from the database.
     */
    public final class SwipeToDeleteCallback extends SwipeCallback {

        /**
         * Constructor
         *
         * @param context The context.
         */
        private SwipeToDeleteCallback(final Context context) {
            super(context);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder,
                             final int direction) {
            // Find the history entry to remove. If it doesn't exist then return.
            final OperationHistory historyEntry = adapter.getItem(viewHolder.getBindingAdapterPosition());
            // A swipe on a position with no entry does nothing.
            if (historyEntry == null) {
                return;
            }
            // Delete the entry and remember it so the deletion can be undone.
            final HistoryViewModel model = viewModel;
            // The delete request and the remembered entry are updated together under model.lock,
            // so other code holding that lock sees both or neither. A later swipe replaces the
            // remembered entry, so only the last deletion can be undone.
            synchronized (model.lock) {
                final HistoryRepository repository = model.repository;
                final Long[] ids = {historyEntry.id};
                new HistoryRepository.DeleteAsyncTask(repository.dao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ids);
                model.deletedEntry = historyEntry;
            }

            // Let the user know the history was deleted using either a snackbar or a toast message.
            final View rootView = getView();
            // With no view attached, a toast is shown instead; it has no undo action.
            if (rootView == null) {
                Toast.makeText(requireContext(), R.string.history_deleted, Toast.LENGTH_LONG).show();
            } else {
                final Snackbar snackbar = Snackbar.make(rootView, rootView.getResources().getText(R.string.history_deleted), Snackbar.LENGTH_LONG);
                // The undo action goes through UndoDeleteClickListener, which is given this
                // fragment.
                snackbar.setAction(R.string.undo, new UndoDeleteClickListener(HistoryFragment.this));
                snackbar.show();
            }
        }
    }
}
