/*
 * Shows a selectable list of applications with search, filtering and import, and drives a
 * contextual action mode from the list's selection. onCreateView builds the binding by looking up
 * every required view, and onViewCreated then wires the adapter, search field, view model and
 * LiveData observers through that binding, so it depends on onCreateView having succeeded.
 * Selection changes reach SelectionChangeObserver through the pausable selectionTracker. The
 * observer starts or finishes the action mode through ActionModeCallback and refreshes the bottom
 * action buttons and the count title. The shared state is binding, adapter, viewModel and
 * actionMode, where actionMode is set in onCreateActionMode and cleared in onDestroyActionMode.
 */
package com.dalrimex.appmanager.ui.application.list;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.ui.application.filter.models.ApplicationFilter;
import com.dalrimex.appmanager.widgets.ToolbarEditText;
import com.dalrimex.recyclerview.widgets.EmptyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.BaseApplication;
import lib.core.app.util.Utils;
import shared.app.lists.tracking.ListTracker;
import shared.app.manager.common.databinding.FragmentApplicationListBinding;
import shared.app.manager.io.contracts.ImportContract;
import shared.app.manager.list.adapters.SelectableListAdapter;
import shared.app.manager.list.fragments.SelectableListFragment;
import shared.app.manager.list.items.ApplicationItem;
import shared.app.manager.list.items.ListItem;
import shared.app.manager.ui.application.list.AddFavoritesClickListener;
import shared.app.manager.ui.application.list.ApplicationListViewModel;
import shared.app.manager.ui.application.list.ApplicationsObserver;
import shared.app.manager.ui.application.list.EventsObserver;
import shared.app.manager.ui.application.list.FilterDirections;
import shared.app.manager.ui.application.list.FilterObserver;
import shared.app.manager.ui.application.list.FilterStatusObserver;
import shared.app.manager.ui.application.list.ImportResultCallback;
import shared.app.manager.ui.application.list.LoadingStateObserver;
import shared.app.selection.observers.PausableSelectionObserver;
import shared.app.text.SimpleTextWatcher;
import shared.core.app.common.databinding.EmptyTextViewBinding;
import shared.core.app.common.databinding.RecyclerViewBinding;
import shared.core.base.BaseActivity;
import shared.ui.menu.util.MenuUtils;

import java.util.ArrayList;

public final class ApplicationListFragment extends SelectableListFragment {

    /**
     * Assigned only in onCreateView and read by onViewCreated, the action mode callback and both
     * update methods, so none of these may run before the view has been created.
     */
    public FragmentApplicationListBinding binding;

    public static final int initialIndex = 0;

    /**
     * Created in onViewCreated and holding both the items and the selection; every selection
     * override below delegates to it.
     */
    public SelectableListAdapter<ApplicationItem> adapter;

    /**
     * Non-null only while the contextual action mode is showing; SelectionChangeObserver uses null
     * to decide whether to start a mode, and updateActionModeTitle returns early on null.
     */
    public ActionMode actionMode;

    public ApplicationListViewModel viewModel;

    /**
     * One callback instance is reused for every action mode started from the toolbar.
     */
    public final ActionModeCallback actionModeCallback = new ActionModeCallback();

    /**
     * Wraps SelectionChangeObserver so it can be switched with setEnabled, which
     * disableSelectionMode and enableSelectionMode toggle around select-all.
     */
    public final PausableSelectionObserver<Long> selectionTracker = new PausableSelectionObserver<Long>(new SelectionChangeObserver());

    public ListTracker listTracker;

    /**
     * Registered in a field initializer so registration happens while the fragment is constructed,
     * before it reaches the created state, as the Activity Result API requires; results go to
     * ImportResultCallback, which is given this fragment.
     */
    public final ActivityResultLauncher<Void> importLauncher = registerForActivityResult(new ImportContract(), new ImportResultCallback(this));

    @Override
    public String getLogTag() {
        return ApplicationListFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        View view = inflater.inflate(R.layout.fragment_application_list, container, false);
        // missingId always holds the id currently being looked up, so when the nested chain fails
        // the exception names the first absent view; for example, if app_bar_layout is not found,
        // missingId is still R.id.app_bar_layout when the throw is reached.
        int missingId = R.id.action_mode_buttons;
        BottomNavigationView actionModeButtons = view.findViewById(R.id.action_mode_buttons);
        if (actionModeButtons != null) {
            missingId = R.id.app_bar_layout;
            AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
            if (appBarLayout != null) {
                missingId = R.id.button_add_favorites;
                FloatingActionButton addFavorites = view.findViewById(R.id.button_add_favorites);
                if (addFavorites != null) {
                    missingId = R.id.card_view_search;
                    MaterialCardView cardViewSearch = view.findViewById(R.id.card_view_search);
                    if (cardViewSearch != null) {
                        missingId = R.id.content_layout;
                        FrameLayout contentLayout = view.findViewById(R.id.content_layout);
                        if (contentLayout != null) {
                            missingId = R.id.coordinator_layout;
                            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinator_layout);
                            if (coordinatorLayout != null) {
                                missingId = R.id.empty_text_view_layout;
                                View emptyTextViewLayout = view.findViewById(R.id.empty_text_view_layout);
                                if (emptyTextViewLayout != null) {
                                    // The empty-view include is a bare TextView, so the same view
                                    // serves as both the root and the text view of its binding;
                                    // the cast throws ClassCastException if the layout holds
                                    // another view type.
                                    TextView textView = (TextView) emptyTextViewLayout;
                                    EmptyTextViewBinding emptyTextView = new EmptyTextViewBinding(textView, textView);
                                    missingId = R.id.footer_layout;
                                    LinearLayout footerLayout = view.findViewById(R.id.footer_layout);
                                    if (footerLayout != null) {
                                        missingId = R.id.recycler_view_layout;
                                        View recyclerViewLayout = view.findViewById(R.id.recycler_view_layout);
                                        if (recyclerViewLayout != null) {
                                            // As with the empty view, the included recycler view
                                            // is its own root, so it is passed twice to
                                            // RecyclerViewBinding.
                                            EmptyRecyclerView recyclerView = (EmptyRecyclerView) recyclerViewLayout;
                                            RecyclerViewBinding recyclerViewBinding = new RecyclerViewBinding(recyclerView, recyclerView);
                                            // The inflated root must be a LinearLayout; it is
                                            // passed twice to the binding constructor and is also
                                            // the view this method returns.
                                            LinearLayout rootLayout = (LinearLayout) view;
                                            // From here on, the failing id is assigned in the else
                                            // branch of each check rather than before the lookup;
                                            // the message still names the first view that is
                                            // missing.
                                            TextView textViewApplicationCount = view.findViewById(R.id.text_view_application_count);
                                            if (textViewApplicationCount != null) {
                                                TextView textViewFilterStatus = view.findViewById(R.id.text_view_filter_status);
                                                if (textViewFilterStatus != null) {
                                                    MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
                                                    if (toolbar != null) {
                                                        ToolbarEditText toolbarEditText = view.findViewById(R.id.toolbar_edit_text);
                                                        if (toolbarEditText != null) {
                                                            binding = new FragmentApplicationListBinding(
                                                                    rootLayout,
                                                                    actionModeButtons,
                                                                    appBarLayout,
                                                                    addFavorites,
                                                                    cardViewSearch,
                                                                    contentLayout,
                                                                    coordinatorLayout,
                                                                    emptyTextView,
                                                                    footerLayout,
                                                                    recyclerViewBinding,
                                                                    rootLayout,
                                                                    textViewApplicationCount,
                                                                    textViewFilterStatus,
                                                                    toolbar,
                                                                    toolbarEditText);
                                                            // Reached only when all thirteen lookups return
                                                            // non-null views.
                                                            return rootLayout;
                                                        }
                                                        missingId = R.id.toolbar_edit_text;
                                                    } else {
                                                        missingId = R.id.toolbar;
                                                    }
                                                } else {
                                                    missingId = R.id.text_view_filter_status;
                                                }
                                            } else {
                                                missingId = R.id.text_view_application_count;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbar(binding.toolbar);
        final FragmentActivity activity = requireActivity();

        // Create a RecyclerView.Adapter instance.
        adapter = new SelectableListAdapter<>(true);
        // The fragment itself receives item clicks from the adapter.
        adapter.onItemClickListener = this;

        // Attach a listener.
        binding.actionModeButtons.setOnNavigationItemReselectedListener(this);
        // The fragment handles both first selection and reselection of the bottom action buttons.
        binding.actionModeButtons.setOnNavigationItemSelectedListener(this);

        binding.buttonAddFavorites.setOnClickListener(new AddFavoritesClickListener(this));

        // Only onTextChanged is overridden, so every keystroke forwards the whole current text,
        // converted by Utils.asString, to the view model's search text.
        final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                viewModel.setSearchText(Utils.asString(s));
            }
        };

        binding.toolbarEditText.getEditText().addTextChangedListener(textWatcher);

        // The same EmptyRecyclerView gets its adapter, the empty text view, a fixed-size hint and
        // a vertical linear layout manager before the adapter is attached.
        binding.recyclerViewLayout.rootView.setAdapter(adapter);
        binding.recyclerViewLayout.rootView.setEmptyView(binding.emptyTextViewLayout.rootView);
        // Tells RecyclerView that adapter changes never resize the view itself, so it can skip
        // measuring itself again on item updates.
        binding.recyclerViewLayout.rootView.setHasFixedSize(true);
        binding.recyclerViewLayout.rootView.setLayoutManager(new LinearLayoutManager(activity));

        // The key passed here is the same simple class name that getLogTag returns.
        adapter.attachTo(ApplicationListFragment.class.getSimpleName(), binding.recyclerViewLayout.rootView);

        // Selection events reach SelectionChangeObserver only through this wrapper.
        adapter.addSelectionObserver(selectionTracker);

        // Scoped to this fragment, so the same view model instance survives view recreation and
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(ApplicationListViewModel.class);
        // All observers use the view lifecycle owner, so they are removed when the view is
        // destroyed and are not added twice when it is recreated.
        viewModel.applications.observe(getViewLifecycleOwner(), new ApplicationsObserver(this));
        viewModel.filterStatus.observe(getViewLifecycleOwner(), new FilterStatusObserver(this));

        // Events come from the activity-level main view model, while the loading state comes from
        // the static ApplicationWatcher.
        Utils.getMainViewModel(activity).events.observe(getViewLifecycleOwner(), new EventsObserver(this));
        ApplicationWatcher.getLoadingState().observe(getViewLifecycleOwner(), new LoadingStateObserver(this));

        // The fragment must be on a NavController back stack; without a current entry there is no
        // saved state handle, so setup stops with an exception.
        final NavBackStackEntry currentBackStackEntry = getNavController().getCurrentBackStackEntry();
        if (currentBackStackEntry == null) {
            throw new IllegalStateException("Current back stack entry is null");
        }
        final SavedStateHandle savedStateHandle = currentBackStackEntry.getSavedStateHandle();
        // The filter stored in settings serves only as the initial value when the handle has
        // nothing saved under the key.
        final ApplicationFilter filter = getFilter();
        // Reuse the saved live data for the filter, or create it from the saved value or the current filter.
        // The handle keeps one live data per key, so a recreated view observes the same live data
        // instead of a new one.
        final LiveData<ApplicationFilter> data = savedStateHandle.getLiveData("APPLICATION_FILTER", filter);
        data.observe(getViewLifecycleOwner(), new FilterObserver(this));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are
        // never invoked.
        setHasOptionsMenu(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_application_list_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.menu_filter) {
            // Opens the filter screen with the view model's current filter, not the filter stored
            // in settings.
            getNavController().navigate(new FilterDirections(viewModel.filter, null));
            return true;
        } else if (itemId == R.id.menu_import) {
            // The contract's input type is Void, so null is the input and the second null leaves
            // the launch options unset.
            importLauncher.launch(null, null);
            return true;
        }

        // Ids not handled here fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action bar is tied to navigation on every start, using the activity, controller and
        // configuration supplied by the superclass.
        final BaseActivity activity = getBaseActivity();
        final NavController navController = getNavController();
        final AppBarConfiguration appBarConfig = getAppBarConfiguration();
        // This listener is added on every start and removed on every stop.
        setupActionBarWithNavController(activity, navController, appBarConfig);
    }

    @Override
    public void deselect(final ListItem item) {
        // Callers must pass an ApplicationItem, or the cast throws ClassCastException; the same
        // holds for select.
        adapter.deselect((ApplicationItem) item);
    }

    @Override
    public ListItem getItem(final int position) {
        return adapter.getItem(position);
    }

    @Override
    public ArrayList<ApplicationItem> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    @Override
    public void disableSelectionMode() {
        // The adapter stops selection first and the observer is paused second; enableSelectionMode
        // runs the mirror order, resuming the observer before the adapter.
        adapter.selectionModeEnabled.set(false);
        selectionTracker.setEnabled(false);
    }

    @Override
    public void enableSelectionMode() {
        selectionTracker.setEnabled(true);
        adapter.selectionModeEnabled.set(true);
    }

    @Override
    public void select(final ListItem item) {
        adapter.select((ApplicationItem) item);
    }

    /**
     * Reads the persisted filter on every call, so each view creation starts from the current
     * settings value.
     */
    public ApplicationFilter getFilter() {
        return BaseApplication.settings().getApplicationFilter();
    }

    /**
     * Enables the bottom buttons that fit the selection: clear data, export and uninstall need any
     * selection, disable needs an enabled app and enable needs a disabled one. For example, one
     * enabled and one disabled app enable all five buttons, while only enabled apps leave Enable
     * off.
     */
    public final void updateActionButtons() {
        boolean selectionExists = false;
        boolean containsEnabledApp = false;
        boolean containsDisabledApp = false;

        ArrayList<ApplicationItem> apps = adapter.getSelectedItems();
        if (Utils.size(apps) > 0) {
            selectionExists = true;
        }

        for (final ApplicationItem app : apps) {
            if (app == null) {
                // Null entries are skipped, so they count toward selectionExists but never toward
                // either enabled flag.
                continue;
            }

            if (!containsEnabledApp && app.isEnabled()) {
                containsEnabledApp = true;
            }

            if (!containsDisabledApp && !app.isEnabled()) {
                containsDisabledApp = true;
            }

            // Once both kinds have been found, no later item can change a flag, so the scan stops
            // early.
            if (containsEnabledApp && containsDisabledApp) {
                break;
            }
        }

        MenuUtils.setItemEnabled(binding.actionModeButtons, R.id.action_clear_data, selectionExists);
        MenuUtils.setItemEnabled(binding.actionModeButtons, R.id.action_disable, containsEnabledApp);
        MenuUtils.setItemEnabled(binding.actionModeButtons, R.id.action_enable, containsDisabledApp);
        MenuUtils.setItemEnabled(binding.actionModeButtons, R.id.action_export, selectionExists);
        MenuUtils.setItemEnabled(binding.actionModeButtons, R.id.action_uninstall, selectionExists);
    }

    /**
     * Shows the selection count as the mode's title, so three selected applications give the title
     * "3".
     */
    public final void updateActionModeTitle() {
        if (actionMode == null) {
            return;
        }
        // Current number of selected items.
        ArrayList<ApplicationItem> apps = adapter.getSelectedItems();
        actionMode.setTitle(String.valueOf(apps.size()));
    }

    /**
     * While a mode is active, shows the bottom action buttons and the add-favorites button; when
     * it ends, hides both and clears the adapter's selection.
     */
    public class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            if (item.getItemId() == R.id.action_select_all) {
                // The selection observer is switched off while every item in adapter.items is
                // selected and switched on again afterwards.
                disableSelectionMode();

                for (final ApplicationItem application : adapter.items) {
                    adapter.select(application);
                }

                enableSelectionMode();

                return true;
            }

            // Any other action id is left unhandled.
            return false;
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            // Stored so the selection observer and updateActionModeTitle can reach the active
            // mode.
            actionMode = mode;
            binding.actionModeButtons.setVisibility(View.VISIBLE);
            binding.buttonAddFavorites.setVisibility(View.VISIBLE);

            final MenuInflater inflater = requireActivity().getMenuInflater();
            // Inflate a menu resource providing Context menu items.
            inflater.inflate(R.menu.fragment_application_list_action_mode, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            actionMode = null;
            // Because the selection is cleared here, ending the mode in any way also deselects
            // every item.
            adapter.clearSelection();
            binding.actionModeButtons.setVisibility(View.GONE);
            binding.buttonAddFavorites.setVisibility(View.GONE);
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // Returning false reports that the menu was not changed, so the menu inflated in
            // onCreateActionMode is kept as is.
            return false;
        }
    }

    /**
     * Keeps the action mode in step with the selection: a selection with no mode starts one, and
     * an empty selection finishes any open mode, which runs onDestroyActionMode. In every case the
     * buttons and title are refreshed at the end, so after a mode is started they are refreshed
     * twice.
     */
    public class SelectionChangeObserver extends SelectionTracker.SelectionObserver<Long> {

        @Override
        public void onSelectionChanged() {
            // Items are selected, but action mode hasn't been started.
            if (adapter.hasSelection() && actionMode == null) {
                binding.toolbar.startActionMode(actionModeCallback);
                updateActionButtons();
                updateActionModeTitle();
            } else if (!adapter.hasSelection()) {
                if (actionMode != null) {
                    // Finishing the mode calls onDestroyActionMode, which clears actionMode and
                    // hides the action buttons.
                    actionMode.finish();
                }
            }

            updateActionButtons();
            updateActionModeTitle();
        }
    }
}
