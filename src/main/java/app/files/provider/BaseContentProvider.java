/*
 * Defaults for providers that only serve reads: creation always succeeds, no MIME type is
 * reported, and every write reports that nothing changed, with null for insert and zero rows for
 * delete and update.
 */
package app.files.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Base of the read-only providers: nothing is inserted, updated or deleted, and no type is told.
 */
public abstract class BaseContentProvider extends ContentProvider {

    /**
     * Returning true tells the platform the provider loaded; there is nothing to set up here.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
