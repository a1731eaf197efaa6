/*
 * Fills the shared list row with one history entry: the application name as the label, and the
 * history_entry string built from the operation's label and the entry's date as the description.
 */
package shared.core.app.ui.history;

import android.content.Context;
import android.view.View;

import com.dalrimex.appmanager.database.OperationHistory;
import com.galsario.streamer.addon.knox.R;

import shared.core.recycler.ItemAdapter;

import java.text.DateFormat;

/**
 * The rows of the operation history: the application, what was done and when.
 */
public final class HistoryAdapter extends ItemAdapter<OperationHistory> {
    public final Context context;

    public HistoryAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public void bind(final ViewHolder holder, final OperationHistory entry) {
        // History rows have no icon, and RecyclerView reuses holders, so the icon is hidden on
        // every bind.
        holder.imageViewIcon.setVisibility(View.GONE);
        holder.textViewLabel.setText(entry.applicationName);
        // The date uses the default locale's date and time style, fetched anew for each bound row.
        holder.textViewDescription.setText(context.getString(R.string.history_entry, entry.operation.getLabel(context),
                DateFormat.getDateTimeInstance().format(entry.date)));
    }
}
