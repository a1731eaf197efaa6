/*
 * Shows a list of NavigationItem objects as RecyclerView rows: each holder inflates nav_drawer_row
 * once and finds its title view, and each bind puts the title at that position into that view.
 */
package core.packages.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.streamer.addon.knox.R;

import java.util.List;

import core.packages.manager.navigation.NavigationItem;

/** The rows of the navigation drawer, one title each. */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.TitleHolder> {
    private final LayoutInflater inflater;
    private final List<NavigationItem> items;

    public NavigationAdapter(Context context, List<NavigationItem> items) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept, not copied, so later edits to it show up in the rows only
        // after a RecyclerView notify call.
        this.items = items;
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        return new TitleHolder(inflater.inflate(R.layout.nav_drawer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View view) {
            super(view);
            title = view.findViewById(R.id.nav_title);
        }
    }
}
