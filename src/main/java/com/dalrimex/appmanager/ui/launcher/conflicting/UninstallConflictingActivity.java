/*
 * The adapter binds each ApplicationInfo to a row with icon, label and package name, and the
 * EmptyRecyclerView swaps in a no-conflicts message while the list is empty. Items are rebuilt in
 * onResume from a string array of package names, keeping only those the package manager knows. A
 * tap sends ACTION_DELETE with a package: URI for that row.
 */
package com.dalrimex.appmanager.ui.launcher.conflicting;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrimex.recyclerview.widgets.EmptyRecyclerView;
import com.galsario.streamer.addon.knox.R;

import shared.core.recycler.ItemAdapter;

import java.util.ArrayList;

/**
 * Lists the installed applications that conflict with the app manager (the packages of
 * {@code R.array.conflicting_applications}); a tap asks the system to uninstall one.
 */
public final class UninstallConflictingActivity extends AppCompatActivity {
    private final ItemAdapter<ApplicationInfo> adapter = new ItemAdapter<ApplicationInfo>() {
        @Override
        public void bind(final ViewHolder holder, final ApplicationInfo info) {
            // Icon and label are loaded from the package manager on every bind, not cached.
            holder.imageViewIcon.setImageDrawable(info.loadIcon(getPackageManager()));
            holder.textViewLabel.setText(info.loadLabel(getPackageManager()));
            holder.textViewDescription.setText(info.packageName);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_conflicting);
        final EmptyRecyclerView list = findViewById(R.id.recycler_view_layout);
        final TextView empty = findViewById(R.id.empty_text_view_layout);
        empty.setText(R.string.no_conflicting_applications);
        // Order against setAdapter does not matter, since both setEmptyView and setAdapter call
        // updateEmptyView.
        list.setEmptyView(empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The row is looked up by position at tap time, so it follows the list that onResume last
        // set.
        adapter.onItemClickListener = (position, id) -> startActivity(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + adapter.getItem(position).packageName)));
    }

    /**
     * Lists them again each time, so that an uninstalled one is gone when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is built fresh each time. When none of the packages is installed, the empty
        // list brings up the no-conflicts message.
        final ArrayList<ApplicationInfo> installed = new ArrayList<>();
        for (final String packageName : getResources().getStringArray(R.array.conflicting_applications)) {
            try {
                // getApplicationInfo throws NameNotFoundException for an absent package; catching
                // it per name keeps one missing package from stopping the rest of the loop.
                installed.add(getPackageManager().getApplicationInfo(packageName, 0));
            } catch (final PackageManager.NameNotFoundException notInstalled) {
                // only the installed ones are listed
            }
        }
        adapter.setItems(installed);
    }
}
