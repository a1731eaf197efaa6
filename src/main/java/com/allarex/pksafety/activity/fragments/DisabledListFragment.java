/*
 * Shows the stored packages that PackageDisabler reports as not enabled, in a RecyclerView with a
 * search box in the options menu. onCreate makes the shared list once, onCreateView fills it from
 * a sorted Realm query and hands it to AppListAdapter, and onQueryTextChange pushes filtered
 * copies of that list into the same adapter. The sort field and direction are read from default
 * shared preferences each time the view is built. A broadcast receiver given this fragment is
 * registered in onResume and unregistered in onPause, so it is active only while the fragment is
 * resumed.
 */
package com.allarex.pksafety.activity.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import app.packages.core.adapter.AppListAdapter;
import app.packages.core.model.PackageInfo;
import lib.device.core.policy.PackageDisabler;

public class DisabledListFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Holds the full not-enabled list; search results are separate lists, so this stays the source
     * that every query filters from.
     */
    List<PackageInfo> packageItems;
    AppListAdapter adapter;


    /**
     * Created with the fragment and reused for every register and unregister pair in onResume and
     * onPause.
     */
    private BroadcastReceiver receiver = new DisabledReceiver(this);


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (receiver != null) {
            // Pairs with the registration in onResume; both calls use the fragment's current
            // context.
            getContext().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action string must match the one the notify broadcast is sent with. The receiver
        // registered here is unregistered again in onPause().
        ContextCompat.registerReceiver(getContext(), receiver,
                new IntentFilter("com.ospolice.packagedisablerpro.notify"), ContextCompat.RECEIVER_EXPORTED);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_general, container, false);

        // Needed so that onCreateOptionsMenu is called and the search item appears.
        setHasOptionsMenu(true);
        // Any exception during setup is caught below, and the inflated view is returned with
        // whatever had been set up before the failure.
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_recycler_view);
            recyclerView.setHasFixedSize(true);


            // Realm has to be initialised before getDefaultInstance can return an instance.
            Realm.init(getContext());
            Realm realm = Realm.getDefaultInstance();


            RealmQuery<PackageInfo> queryPackage = realm.where(PackageInfo.class);

            // For example, stored sort preference "1" and order preference "1" give packageName,
            // descending.
            queryPackage.sort(getSortKey(), getSortOrder());
            RealmResults<PackageInfo> results = queryPackage.findAll();


            // Keep only packages that are currently not enabled. The list outlives the view, so
            // a view made again starts it afresh.
            packageItems.clear();
            for (int i = 0; i < results.size(); i++) {

                // Each row is checked against the device's current state, so a package that is
                // stored but has since been enabled is left out.
                if (!PackageDisabler.getInstance().isPackageEnabled(results.get(i).getPackageName(), getContext())) {
                    packageItems.add(results.get(i));
                }

            }


            // The adapter gets the same list object that filtering reads from, so refreshAdapter
            // shows changes to packageItems.
            adapter = new AppListAdapter(packageItems, getContext());
            recyclerView.setAdapter(adapter);
            WrapContentLinearLayoutManager myLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(myLinearLayoutManager);


        } catch (Exception error) {
        }

        return view;
    }


    /**
     * Maps the stored preference "0" to "3" onto PackageInfo field names used for Realm sorting; a
     * missing or unknown value falls back to packageLabel. For example, "3" gives versionCode and
     * "7" gives packageLabel.
     */
    private String getSortKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String pref = prefs.getString(getString(R.string.key_sort_items), "packageLabel");

        if (pref.contentEquals("0"))
            return "installDate";
        else if (pref.contentEquals("1"))
            return "packageName";
        else if (pref.contentEquals("2"))
            return "packageLabel";
        else if (pref.contentEquals("3"))
            return "versionCode";
        else
            return "packageLabel";
    }


    /**
     * "1" means descending; "0", a missing value or any other value means ascending.
     */
    private Sort getSortOrder() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String pref = prefs.getString(getString(R.string.key_sort_order), "0");

        if (pref.contentEquals("0"))
            return Sort.ASCENDING;
        else if (pref.contentEquals("1"))
            return Sort.DESCENDING;
        else
            return Sort.ASCENDING;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);

        // The menu's search item must use the androidx SearchView as its action view, or this cast
        // fails.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        // DisabledSearchListener is given this fragment and is notified when the search item
        // expands or collapses.
        MenuItemCompat.setOnActionExpandListener(menuItem, new DisabledSearchListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any onCreateView, so each new view can clear
        // and refill it.
        packageItems = new ArrayList<>();
    }

    /**
     * Redraws rows from packageItems as it stands; it does not query Realm again.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Relies on the adapter set in onCreateView. It filters the full list rather than the last
        // result, so deleting characters widens the match again.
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
     * every item. For example, "CAM" becomes "cam" and keeps com.android.camera. An item whose
     * name or label throws is skipped.
     */
    private List<PackageInfo> filterItems(List<PackageInfo> modelList, String text) {
        String lowerCaseText = text.toLowerCase();

        final List<PackageInfo> filteredModelList = new ArrayList<>();
        for (PackageInfo model : modelList) {
            try {
                final String name = model.getPackageName().toLowerCase();
                final String label = model.getPackageLabel().toLowerCase();

                if (name.contains(lowerCaseText) || label.contains(lowerCaseText)) {
                    filteredModelList.add(model);
                }
            } catch (Exception error) {
            }
        }
        return filteredModelList;
    }

    /**
     * A vertical LinearLayoutManager set on the list in onCreateView; only the layout of children
     * differs from the base class.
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
