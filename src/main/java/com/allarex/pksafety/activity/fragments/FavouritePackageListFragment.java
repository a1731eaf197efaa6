/*
 * Loads the favourite rows from Realm into packageItems once per view, shows them through
 * AppListAdapter and narrows them with the menu search, following the same layout as
 * DisabledListFragment but with its own receiver and search listener. onCreate must run before
 * onCreateView, because onCreateView clears the list made there. The receiver is registered while
 * the fragment is resumed and unregistered on pause. No step of view setup is wrapped in a try, so
 * a failure in Realm or the layout propagates out of onCreateView.
 */
package com.allarex.pksafety.activity.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.streamer.addon.knox.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import app.packages.core.adapter.AppListAdapter;
import app.packages.core.model.PackageInfo;
import app.packages.core.model.DisabledPackage;

/**
 * Lists every stored DisabledPackage row marked favourite, wrapped as PackageInfo, with the same
 * search as DisabledListFragment. Unlike that list, there is no sorting and no check of the
 * enabled state.
 */
public class FavouritePackageListFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * The full favourites list, used as the source for every search.
     */
    List<PackageInfo> packageItems;
    AppListAdapter adapter;
    /**
     * Reused across every onResume and onPause pair.
     */
    private BroadcastReceiver receiver = new FavouriteReceiver(this);

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();

        if (receiver != null) {
            // Matches the registration made in onResume.
            getContext().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the same action string as DisabledListFragment. The receiver is unregistered again
        // in onPause().
        ContextCompat.registerReceiver(getContext(), receiver,
                new IntentFilter("com.ospolice.packagedisablerpro.notify"), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_general, container, false);

        // Enables onCreateOptionsMenu so the search item shows.
        setHasOptionsMenu(true);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);


        // Realm has to be initialised before getDefaultInstance.
        Realm.init(getContext());
        Realm realm = Realm.getDefaultInstance();


        // The favourite rows are taken in Realm's default order, and nothing here sorts them.
        RealmResults<DisabledPackage> results = realm.where(DisabledPackage.class).equalTo("isFavorite", true).findAll();


        // The list outlives the view, so a view made again starts it afresh.
        packageItems.clear();
        for (int i = 0; i < results.size(); i++) {
            // One PackageInfo per favourite row, in query order; with zero favourites the list and
            // the RecyclerView are empty.
            packageItems.add(new PackageInfo(results.get(i)));
        }
        // The rows shown are copies, so the realm is no longer needed.
        realm.close();


        // The adapter shares packageItems, so refreshAdapter shows changes made to that list.
        adapter = new AppListAdapter(packageItems, getContext());
        recyclerView.setAdapter(adapter);
        WrapContentLinearLayoutManager myLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(myLinearLayoutManager);


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);

        // The search item's action view must be the androidx SearchView, or this cast fails.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        // FavouriteSearchListener is given this fragment and is notified when the search item
        // expands or collapses.
        MenuItemCompat.setOnActionExpandListener(menuItem, new FavouriteSearchListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per instance; each onCreateView clears and refills it.
        packageItems = new ArrayList<>();
    }

    /**
     * Redraws from packageItems without querying Realm again.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Needs the adapter from onCreateView. It always filters the full favourites list, so
        // shortening the query brings rows back.
        List<PackageInfo> filteredModelList = filterItems(packageItems, newText);
        adapter.updateItems(filteredModelList);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves a submit to the SearchView's default handling.
        return false;
    }


    /**
     * Keeps items whose package name or label contains the text, ignoring case; empty text keeps
     * all. For example, "Mail" keeps com.example.mail. There is no per-item catch, so a null name
     * or label throws out of the filter.
     */
    private List<PackageInfo> filterItems(List<PackageInfo> modelList, String text) {
        String lowerCaseText = text.toLowerCase();

        final List<PackageInfo> filteredModelList = new ArrayList<>();
        for (PackageInfo model : modelList) {
            final String name = model.getPackageName().toLowerCase();
            final String label = model.getPackageLabel().toLowerCase();

            if (name.contains(lowerCaseText) || label.contains(lowerCaseText)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    /**
     * Same layout manager as the nested class in DisabledListFragment: layout exceptions are
     * swallowed.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        // Swallows exceptions thrown while laying out the children
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {

            }
        }
    }
}
