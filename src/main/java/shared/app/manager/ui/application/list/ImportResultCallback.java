/*
 * Receives the Uri from the import contract, reads the whole file as UTF-8 JSON, an array of
 * package names, and selects each listed application whose package is among them. A read or parse
 * failure posts the import error to the main view model's events and selects nothing. The
 * selections are made between disableSelectionMode and enableSelectionMode, so observers see one
 * change.
 */
package shared.app.manager.ui.application.list;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.dalrimex.appmanager.ui.application.list.ApplicationListFragment;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;
import shared.app.manager.list.items.ApplicationItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okio.Okio;

/**
 * Selects the listed applications whose packages the chosen file names, as an export writes it.
 */
public final class ImportResultCallback implements ActivityResultCallback<Uri> {
    public final ApplicationListFragment fragment;

    public ImportResultCallback(final ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(final Uri uri) {
        // A null Uri means no file was chosen; nothing happens, not even a message.
        if (uri == null) {
            return;
        }
        final HashSet<String> packages;
        try (InputStream stream = fragment.requireContext().getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                // openInputStream can return null; this sends that case down the same error path
                // as a failed read.
                throw new IOException("Unreadable " + uri);
            }
            // A HashSet makes each lookup below constant time and merges duplicate names in the
            // file.
            packages = new HashSet<>(Arrays.asList(Utils.fromJson(Okio.buffer(Okio.source(stream)).readUtf8(), String[].class)));
        } catch (final IOException | RuntimeException exception) {
            // Reached for a RuntimeException too, so a parse failure ends like a read failure.
            Utils.getMainViewModel(fragment.requireActivity()).events.setValue(fragment.getString(R.string.error_importing_applications));
            return;
        }
        fragment.disableSelectionMode();
        // Only items now in the adapter are matched, so packages hidden by the filter or search
        // stay unselected; one already selected stays selected.
        for (final ApplicationItem application : fragment.adapter.items) {
            if (packages.contains(application.entry.info.packageName)) {
                fragment.select(application);
            }
        }
        fragment.enableSelectionMode();
    }
}
