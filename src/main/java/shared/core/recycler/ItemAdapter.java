package shared.core.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.streamer.addon.knox.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The app manager's one list adapter: its items shown as rows of layout list_item (icon, label,
 * description); a tap on a row goes to {@link #onItemClickListener}.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    public OnItemClickListener onItemClickListener;

    public final ArrayList<T> items = new ArrayList<>();

    /**
     * The item at the position, or {@code null} when there is none.
     */
    public T getItem(final int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setItems(final Collection<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public abstract void bind(ViewHolder holder, T item);

    public void dispatchClick(final int position) {
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(position, getItemId(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        holder.itemView.setOnClickListener(view -> dispatchClick(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bind(holder, items.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long id);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageViewIcon;

        public final TextView textViewLabel;

        public final TextView textViewDescription;

        public ViewHolder(final View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.image_view_icon);
            textViewLabel = itemView.findViewById(R.id.text_view_label);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }
}
