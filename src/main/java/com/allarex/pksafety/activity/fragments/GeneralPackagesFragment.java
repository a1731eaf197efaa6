/*
 * Shows a searchable RecyclerView of package records stored in Realm, and a command type passed as
 * a fragment argument decides which records appear. onCreateView reads the arguments and queries
 * Realm, sorted by the user's saved sort preferences. For several commands it then narrows the
 * results by asking PackageManager about each package's native libraries, requested permissions,
 * heap flag or signing certificate. The chosen list goes into an AppListAdapter whose starting
 * items are kept in listed; typing in the menu's SearchView replaces the adapter's items with a
 * case-insensitive filter of listed, and collapsing the search puts listed back. While resumed,
 * the fragment also keeps a broadcast receiver registered for one custom action.
 */
package com.allarex.pksafety.activity.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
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

import com.allarex.pksafety.utils.PackageUtils;
import com.galsario.streamer.addon.knox.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.packages.core.adapter.AppListAdapter;
import app.packages.core.permissions.PermissionChecker;
import app.packages.core.permissions.PermissionUtils;
import app.packages.core.model.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored packages for one command type. The search box filters `listed`, the packages of
 * the section, so the list shown while searching is drawn from the filtered `result` list where a
 * command builds one.
 */
public class GeneralPackagesFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Created with a reference to this fragment; it is registered in onResume and unregistered in
     * onPause, so it only receives while the fragment is resumed.
     */
    private BroadcastReceiver packageReceiver = new PackageReceiver(this);
    /**
     * Assigned in onCreateView by whichever command branch matches; an unmatched command type
     * leaves it unassigned.
     */
    AppListAdapter adapter;
    /**
     * Both are read from the arguments in readArguments; commandValue is read only by the
     * certificate-matching command, as the hash each package is compared with.
     */
    private String commandType, commandValue;
    /**
     * Realm query results for the current command, sorted per getSortField and getSortOrder; they
     * are either shown directly or scanned to build a narrower list.
     */
    RealmResults<PackageInfo> apps;
    /**
     * The adapter's items as first built in onCreateView; search filters from this list and
     * collapsing the search restores it.
     */
    List<PackageInfo> listed;

    /**
     * The keys written here must match the ones readArguments reads; command_type picks the switch
     * branch in onCreateView and command_value is read only by the certificate branch.
     */
    public static GeneralPackagesFragment newInstance(String command_type, String command_value) {
        Bundle args = new Bundle();
        args.putString("command_type", command_type);
        args.putString("command_value", command_value);
        GeneralPackagesFragment fragment = new GeneralPackagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both sides are lowercased, so the match ignores case, and an empty query keeps every model
     * because every string contains the empty string. Example: query "Map" becomes "map" and keeps
     * a package named com.example.maps even when its label does not match. Input order is kept and
     * a new list is returned.
     */
    private List<PackageInfo> filterPackages(List<PackageInfo> models, String query) {
        query = query.toLowerCase();
        final List<PackageInfo> filteredModelList = new ArrayList<>();
        for (PackageInfo model : models) {
            final String text = model.getPackageName().toLowerCase();
            final String label = model.getPackageLabel().toLowerCase();
            if (text.contains(query) || label.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Tests the FLAG_LARGE_HEAP bit of the manifest flags; a null ApplicationInfo counts as not
     * large-heap.
     */
    private static boolean isLargeHeap(ApplicationInfo app) {
        return app != null && (app.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    /**
     * A null bundle leaves both fields as they were; the switch in onCreateView needs commandType
     * to be non-null, since switching on a null String throws NullPointerException.
     */
    private void readArguments(Bundle arg) {
        if (arg != null) {
            commandType = arg.getString("command_type");
            commandValue = arg.getString("command_value");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration made in onResume; the receiver is registered again on the next
        // resume.
        if (packageReceiver != null) getActivity().unregisterReceiver(packageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach the receiver; the filter
        // matches only the one custom action.
        ContextCompat.registerReceiver(getActivity(), packageReceiver,
                new IntentFilter("com.ospolice.packagedisablerpro.notify"), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_general, container, false);

        // Without this call onCreateOptionsMenu is not invoked for this fragment, and the search
        // item would never be added.
        setHasOptionsMenu(true);
        // Has to run before the switch below, which branches on commandType.
        readArguments(getArguments());

        final RecyclerView rv = (RecyclerView) v.findViewById(R.id.rv_recycler_view);
        // Declares that the RecyclerView's own size does not depend on adapter contents, so item
        // changes do not force a relayout of the view itself.
        rv.setHasFixedSize(true);

        // Created here but attached only after the adapter has been set at the end of this method.
        final RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());

        // Realm must be initialized with a context before getDefaultInstance can return an
        // instance.
        Realm.init(getActivity());
        final Realm realm = Realm.getDefaultInstance();
        // Each case queries Realm with the saved sort and stores the results in apps, then either
        // hands them straight to the adapter or builds a filtered result list; an unmatched
        // command type builds no adapter.
        switch (commandType) {
            case "command_list_native_libs": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                q.equalTo("appType", 3);
                // Matches records whose appType is 3 or 2; or() joins the second condition to the
                // first on the same query object.
                q.or().equalTo("appType", 2);
                q.sort(getSortField(), getSortOrder());

                // findAll runs synchronously here, so the loop below can read the results at once.
                apps = q.findAll();
                apps.load();

                final List<PackageInfo> result = new ArrayList<>();

                for (int i = 0; i < apps.size(); i++) {
                    // Each record gets its own try: a package stored in Realm but no longer
                    // installed makes PackageManager throw NameNotFoundException, which is printed
                    // and skips only that record.
                    try {
                        if (apps.get(i) != null) {
                            PackageInfo record = apps.get(i);
                            if (record != null) {
                                final ApplicationInfo pkgInfo = getActivity().getPackageManager().getApplicationInfo
                                        (apps.get(i).getPackageName(), 0);
                                if (pkgInfo != null) {
                                    // A package is kept only if its native library directory lists
                                    // at least one entry; list returns null when the directory
                                    // does not exist, and that package is skipped.
                                    final File nativeDir = new File(pkgInfo.nativeLibraryDir);
                                    final String[] files = nativeDir.list();
                                    if (files != null) {
                                        if (files.length > 0) {
                                            result.add(record);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Backed by the ArrayList, so the set of records shown is fixed when the view is
                // built.
                adapter = new AppListAdapter(result, getActivity());
                break;
            }

            // Every stored record, filtered by nothing but sorted.
            case "command_list_all_packages": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();
                // Backed by the RealmResults themselves, so the list holds exactly what the query
                // matched, with no PackageManager check.
                adapter = new AppListAdapter(apps, getActivity());

                break;
            }

            case "command_list_outside_play": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                // Only appType 3, shown without a PackageManager check.
                q.equalTo("appType", 3);
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();
                adapter = new AppListAdapter(apps, getActivity());

                break;
            }

            case "command_list_bloatware": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                // Selects records whose appCategory is 100, with no appType condition.
                q.equalTo("appCategory", 100);
                q.sort(getSortField(), getSortOrder());
                apps = q.findAll();
                apps.load();
                adapter = new AppListAdapter(apps, getActivity());

                break;
            }

            case "command_list_dangerous_app": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                q.equalTo("appType", 3);
                q.or().equalTo("appType", 2);
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();

                final List<PackageInfo> result = new ArrayList<>();

                for (int i = 0; i < apps.size(); i++) {
                    try {
                        if (apps.get(i) != null) {
                            PackageInfo record = apps.get(i);
                            if (record != null) {
                                // GET_PERMISSIONS is needed for requestedPermissions to be filled
                                // in; a package with no requested permissions leaves the array
                                // null and is not added.
                                final android.content.pm.PackageInfo pkgInfo = getActivity().getPackageManager().getPackageInfo
                                        (record.getPackageName(), PackageManager.GET_PERMISSIONS);
                                String[] requestedPermissions = pkgInfo.requestedPermissions;
                                if (requestedPermissions != null) {
                                    for (String s : requestedPermissions) {
                                        PermissionInfo permissionInfo;
                                        try {
                                            // getPermissionInfo throws for a permission not
                                            // defined on the device; that permission is skipped
                                            // while the rest of the package's permissions are
                                            // still checked.
                                            permissionInfo = getActivity().getPackageManager().getPermissionInfo(s, PackageManager.GET_META_DATA);
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        // A record is kept when some requested permission is not
                                        // standard per PermissionUtils and its protectionLevel
                                        // value equals PROTECTION_DANGEROUS; the break keeps the
                                        // record from being added more than once.
                                        if (!PermissionUtils.isStandardPermission(s) && permissionInfo.protectionLevel == PermissionInfo.PROTECTION_DANGEROUS) {
                                            result.add(record);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapter = new AppListAdapter(result, getActivity());

                break;
            }

            // Same appType 3 or 2 query as the filtering cases, but shown without any
            // PackageManager check.
            case "command_list_installed": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                q.equalTo("appType", 3);
                q.or().equalTo("appType", 2);
                q.sort(getSortField(), getSortOrder());
                apps = q.findAll();
                apps.load();

                adapter = new AppListAdapter(apps, getActivity());

                break;
            }

            case "command_list_suspicious_apps": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                q.equalTo("appType", 3);
                q.or().equalTo("appType", 2);
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();

                final List<PackageInfo> result = new ArrayList<>();

                for (int i = 0; i < apps.size(); i++) {
                    try {
                        if (apps.get(i) != null) {
                            PackageInfo record = apps.get(i);
                            if (record != null) {
                                final android.content.pm.PackageInfo pkgInfo = getActivity().getPackageManager().getPackageInfo(record.getPackageName(), PackageManager.GET_PERMISSIONS);
                                String[] requestedPermissions = pkgInfo.requestedPermissions;
                                if (requestedPermissions != null) {
                                    for (String s : requestedPermissions) {
                                        // Keeps the record on the first requested permission
                                        // PermissionChecker reports as suspicious; break stops the
                                        // scan so the record is added once.
                                        if (PermissionChecker.isSuspicious(s)) {
                                            result.add(record);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapter = new AppListAdapter(result, getActivity());

                break;
            }

            case "command_list_large_heap": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                q.equalTo("appType", 3);
                q.or().equalTo("appType", 2);
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();

                final List<PackageInfo> result = new ArrayList<>();

                for (int i = 0; i < apps.size(); i++) {
                    try {
                        if (apps.get(i) != null) {
                            PackageInfo record = apps.get(i);
                            if (record != null) {
                                // The heap flag comes from the installed package's
                                // ApplicationInfo; flags 0 asks for no extra data.
                                if (isLargeHeap(getActivity().getPackageManager().getApplicationInfo(apps.get(i).getPackageName(), 0))) {
                                    result.add(record);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapter = new AppListAdapter(result, getActivity());

                break;
            }

            // Scans every record regardless of appType; command_list_startup_installed applies the
            // same boot-completed test to appType 3 or 2 records only.
            case "command_list_startup_all": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();

                final List<PackageInfo> result = new ArrayList<>();

                for (int i = 0; i < apps.size(); i++) {
                    try {
                        if (apps.get(i) != null) {
                            PackageInfo record = apps.get(i);
                            if (record != null) {
                                final android.content.pm.PackageInfo pkgInfo = getActivity().getPackageManager().getPackageInfo(record.getPackageName(), PackageManager.GET_PERMISSIONS);
                                String[] requestedPermissions = pkgInfo.requestedPermissions;
                                if (requestedPermissions != null) {
                                    for (String s : requestedPermissions) {
                                        // Exact match on the boot-completed permission string;
                                        // break adds the record once.
                                        if (s.contentEquals(Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
                                            result.add(record);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapter = new AppListAdapter(result, getActivity());

                break;
            }

            case "command_list_startup_installed": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                q.equalTo("appType", 3);
                q.or().equalTo("appType", 2);
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();

                final List<PackageInfo> result = new ArrayList<>();

                for (int i = 0; i < apps.size(); i++) {
                    try {
                        if (apps.get(i) != null) {
                            PackageInfo record = apps.get(i);
                            if (record != null) {
                                final android.content.pm.PackageInfo pkgInfo = getActivity().getPackageManager().getPackageInfo(record.getPackageName(), PackageManager.GET_PERMISSIONS);
                                String[] requestedPermissions = pkgInfo.requestedPermissions;
                                if (requestedPermissions != null) {
                                    for (String s : requestedPermissions) {
                                        if (s.contentEquals(Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
                                            result.add(record);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapter = new AppListAdapter(result, getActivity());

                break;
            }

            case "command_list_system": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                // Only appType 1, shown without any PackageManager check.
                q.equalTo("appType", 1);
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();
                adapter = new AppListAdapter(apps, getActivity());

                break;
            }

            case "command_list_match_all_certificate": {
                final RealmQuery<PackageInfo> q = realm.where(PackageInfo.class);
                // The query has no filter, so every record is checked against the certificate hash
                // given as command_value.
                q.sort(getSortField(), getSortOrder());

                apps = q.findAll();
                apps.load();
                final List<PackageInfo> result = new ArrayList<>();

                for (int i = 0; i < apps.size(); i++) {
                    try {
                        if (apps.get(i) != null) {
                            PackageInfo record = apps.get(i);
                            if (record != null) {
                                String certificateHash = PackageUtils.getCertificateHash(record.getPackageName(), getActivity());
                                // If commandValue or the computed hash is null, contentEquals
                                // throws NullPointerException, which the catch below absorbs, so
                                // that record is left out.
                                if (commandValue.contentEquals(certificateHash)) {
                                    result.add(record);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapter = new AppListAdapter(result, getActivity());

                break;
            }
        }

        // Guarded because an unmatched command type leaves adapter unassigned; listed takes the
        // adapter's starting items so search and collapse can work from them.
        if (adapter != null) listed = adapter.getItems();
        rv.setAdapter(adapter);
        rv.setLayoutManager(layoutManager);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_main must contain the action_search item, and its action view must be a SearchView
        // for the cast below.
        inflater.inflate(R.menu.menu_main, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Routes text changes to onQueryTextChange and submits to onQueryTextSubmit.
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search item expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search restores the section's list in place of the filtered list.
                adapter.updateItems(listed);
                // Returning true lets the item collapse.
                return true;
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves nothing extra; after re-creation, commandType and commandValue come back through
        // readArguments from the arguments bundle, which the framework keeps.
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps the stored preference string to a Realm field name: "0" installDate, "1" packageName,
     * "2" packageLabel, "3" versionCode. A missing preference yields the default "packageLabel",
     * which matches none of the codes and reaches the final return, so it also gives packageLabel.
     */
    String getSortField() {
        String sortFieldValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.key_sort_items), "packageLabel");
        if (sortFieldValue.contentEquals("0")) return "installDate";
        if (sortFieldValue.contentEquals("1")) return "packageName";
        if (sortFieldValue.contentEquals("2")) return "packageLabel";
        if (sortFieldValue.contentEquals("3")) return "versionCode";
        return "packageLabel";
    }

    /**
     * "0" gives ascending and "1" descending; the default "packageLabel", used when nothing is
     * stored, matches neither and falls back to ascending, as does any other value.
     */
    Sort getSortOrder() {
        String sortFieldValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.key_sort_order), "packageLabel");
        if (sortFieldValue.contentEquals("0")) return Sort.ASCENDING;
        if (sortFieldValue.contentEquals("1")) return Sort.DESCENDING;
        return Sort.ASCENDING;
    }

    /**
     * Redraws from the adapter's current items without querying Realm again or rebuilding the
     * filtered list; it does nothing until onCreateView has set the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering has
        // already happened on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke rescans all of `listed`, so earlier filtering is not carried over.
        final List<PackageInfo> filteredModelList = filterPackages(listed, newText);
        adapter.updateItems(filteredModelList);
        // True marks the change as handled by this listener.
        return true;
    }

    /**
     * Inner, not static, so each instance keeps a reference to the enclosing fragment; apart from
     * the catch below it behaves as a plain LinearLayoutManager with the default vertical
     * orientation.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Layout errors from an inconsistent data set are ignored instead of crashing
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
            }
        }
    }
}
