/*
 * Binds a list of stored package records to rows of a RecyclerView. Each row shows the decoded
 * icon, the label and the package name, and a tap starts the package detail dialog activity with
 * the name and label as extras. The adapter keeps the list it is given, not a copy, and getItems
 * hands back that same list, so the caller and the adapter share one list.
 */
package app.packages.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allarex.pksafety.detailview.PackageDetailDialogActivity;
import com.galsario.streamer.addon.knox.R;

import java.util.List;

import app.packages.core.model.PackageInfo;

/**
 * One row per package: icon, label and package name. A tap opens the package detail dialog.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.PackageHolder> {
    private List<PackageInfo> items;
    private final Context context;

    public AppListAdapter(List<PackageInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /** The list the adapter was made with, or the one last set. */
    public List<PackageInfo> getItems() {
        return items;
    }

    /**
     * Swaps in the new list and redraws every row, since no per-item difference is worked out.
     */
    public void updateItems(List<PackageInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public PackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(PackageHolder holder, int position) {
        final PackageInfo item = items.get(position);
        byte[] icon = item.getIcon();
        // A record without icon bytes clears the image, so a recycled row never keeps the icon of
        // the package it showed before.
        holder.icon.setImageBitmap(icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length));
        holder.label.setText(item.getPackageLabel());
        holder.name.setText(item.getPackageName());
        // A listener is set on every bind, replacing the one for whichever package the recycled
        // row showed before; item is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's stored context starts the activity, so it should be an activity
                // context; the package name goes under the key packagename and the label under
                // name.
                Intent intent = new Intent(context, PackageDetailDialogActivity.class);
                intent.putExtra("packagename", item.getPackageName());
                intent.putExtra("name", item.getPackageLabel());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once when a row is inflated, so each bind does no view search.
     */
    static class PackageHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final TextView name;

        PackageHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.package_icon);
            label = view.findViewById(R.id.package_label);
            name = view.findViewById(R.id.package_name);
        }
    }
}
