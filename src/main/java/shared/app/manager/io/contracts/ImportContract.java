package shared.app.manager.io.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Asks for a JSON file to import, such as the backup files that the app's documents provider
 * offers; the result is its address, or {@code null} when none was chosen.
 */
public final class ImportContract extends ActivityResultContract<Void, Uri> {
    @Override
    public Intent createIntent(final Context context, final Void input) {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/json");
    }

    @Override
    public Uri parseResult(final int resultCode, final Intent intent) {
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
    }
}
