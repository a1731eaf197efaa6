/*
 * Shows a folder's files as list rows and opens a file in another app. Clicks pass through
 * dispatchClick: in a selectable list that has a selection, a tap toggles the file, and otherwise
 * the base ItemAdapter handles it. Long taps toggle selection from the start. Selection lives in
 * the tracker the base class keeps, keyed by keyOf, and bind shows it through the row's activated
 * state.
 */
package shared.core.app.ui.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import shared.base.mime.MimeTypes;
import shared.core.recycler.ItemAdapter;

import java.io.File;

/**
 * The files of a folder, each with its icon, name, date and size. In a selectable list a long
 * tap selects a file, and while files are selected a tap selects or deselects one.
 */
public class FileAdapter extends ItemAdapter<File> {
  /**
   * Used for dates, sizes, strings and starting the viewer.
   */
  public final Context context;

  /**
   * When false, long taps are not wired and taps never select.
   */
  public final boolean selectable;

  public FileAdapter(final Context context, final boolean selectable) {
    this.context = context;
    this.selectable = selectable;
  }

  public SelectionTracker<Long> getSelectionTracker() {
    return selectionTracker;
  }

  public void toggleSelection(final int position) {
    // The file at the position is turned into the key the tracker uses.
    final Long key = keyOf(getItem(position));
    // deselect returns false when the key was not selected, so the file is then selected; the two
    // calls together toggle it.
    if (!selectionTracker.deselect(key)) {
      selectionTracker.select(key);
    }
  }

  @Override
  public void dispatchClick(final int position) {
    // A row whose position is no longer known, NO_POSITION, is not toggled and the click goes to
    // the base class.
    if (selectable && selectionTracker.hasSelection() && position != RecyclerView.NO_POSITION) {
      toggleSelection(position);
    } else {
      super.dispatchClick(position);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final ViewHolder holder = super.onCreateViewHolder(parent, viewType);
    if (selectable) {
      // A long tap always toggles and returns true, so it is consumed and never also seen as a
      // tap.
      holder.itemView.setOnLongClickListener(view -> {
        toggleSelection(holder.getBindingAdapterPosition());
        return true;
      });
    }
    return holder;
  }

  @Override
  public void bind(final ViewHolder holder, final File file) {
    holder.imageViewIcon.setImageResource(Utils.getFileIcon(file));
    holder.textViewLabel.setText(file.getName());
    // Formatted with the date and the time of the last change.
    final String date = DateUtils.formatDateTime(context, file.lastModified(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    // Folders show only the date; files show the date with their short size, combined by the
    // key_value string.
    holder.textViewDescription.setText(file.isDirectory() ? date
        : context.getString(R.string.key_value, date, Formatter.formatShortFileSize(context, file.length())));
    // The activated state marks a selected row; bind sets it every time, so reused rows don't keep
    // an old state.
    holder.itemView.setActivated(isSelected(file));
  }

  /**
   * Opens the file in an app that shows files of its type.
   */
  public void openFile(final File file) {
    // FileProvider throws IllegalArgumentException if the file is outside the paths set up for
    // this authority.
    final Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file);
    // The type comes from the file's extension, with a generic binary type as fallback; the flag
    // lets the viewer read the content URI.
    final Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, MimeTypes.fromExtension(Utils.getFileExtension(file.getName())))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // When Utils.startActivity reports false, a toast says no application opens the file.
    if (!Utils.startActivity(context, intent)) {
      Toast.makeText(context, R.string.no_application_opens_the_file, Toast.LENGTH_LONG).show();
    }
  }
}
