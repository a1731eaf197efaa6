/*
 * Starts the file selector activity with a plain intent and turns its answer into a Uri, so a
 * caller registers this contract and gets the chosen address in its callback. The input type is
 * Void, so the launch takes null.
 */
package shared.app.manager.io.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import com.dalrimex.appmanager.ui.files.selector.FileSelectorActivity;

/**
 * Asks the app's file selector for a file to import, such as the backup files that an export
 * writes among the app's files; the result is its address, or {@code null} when none was chosen.
 */
public final class ImportContract extends ActivityResultContract<Void, Uri> {
    @Override
    public Intent createIntent(final Context context, final Void input) {
        return new Intent(context, FileSelectorActivity.class);
    }

    @Override
    public Uri parseResult(final int resultCode, final Intent intent) {
        // Any result other than RESULT_OK, or OK with no intent, gives null; OK with an intent
        // that carries no data also gives null through getData.
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
    }
}
