/*
 * Checks the log content provider through the app's ContentResolver. Queries with the selection
 * isDir=true or isDir=false list folders or files under the storage directory, files newest first.
 * Opened files are read-only even when rw is asked for, and paths that climb out of the storage
 * directory list nothing and cannot be opened.
 */
package com.galsario.streamer.addon.knox.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.galsario.streamer.addon.knox.KnoxApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogFileProviderTest {
    static final String LOGS = "content://com.galsario.streamer.addon.knox.log";

    final KnoxApp app = (KnoxApp) RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();

    /**
     * Parent folders are created first, and the modification time is set so the listing order can
     * be checked: 2_000_000 ms is newer than 1_000_000 ms.
     */
    void write(String name, String text, long lastModified) throws Exception {
        File file = new File(app.getStorageDir(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        file.setLastModified(lastModified);
    }

    List<String> names(String path, String selection) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = resolver.query(Uri.parse(LOGS + path), null, selection, null, null)) {
            while (cursor.moveToNext()) {
                // getColumnIndex gives -1 if the cursor has no name column, and getString then
                // throws.
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void theLogFolderIsListedNewestFirstAndItsFilesOpenReadOnly() throws Exception {
        write("2024/knox_2024-01-01.log", "old", 1_000_000L);
        write("2024/knox_2024-01-02.log", "new line", 2_000_000L);
        new File(app.getStorageDir(), "2024/crash").mkdir();

        // Newest first: the file at 2_000_000 sorts before the one at 1_000_000, and isDir=false
        // leaves out the crash folder.
        assertEquals(Arrays.asList("knox_2024-01-02.log", "knox_2024-01-01.log"), names("/2024", "isDir=false"));
        assertEquals(Arrays.asList("crash"), names("/2024", "isDir=true"));
        // An empty path lists the storage directory itself.
        assertEquals(Arrays.asList("2024"), names("", "isDir=true"));
        ParcelFileDescriptor log = resolver.openFileDescriptor(Uri.parse(LOGS + "/2024/knox_2024-01-02.log"), "rw");
        // The descriptor was asked for with rw but opened read-only, so a write fails with
        // IOException.
        assertThrows(IOException.class, () -> new FileOutputStream(log.getFileDescriptor()).write('x'));
        try (FileInputStream in = new FileInputStream(log.getFileDescriptor())) {
            assertEquals("new line", new String(in.readAllBytes()));
        }
    }

    @Test
    public void pathsOutsideTheLogFolderAreRefused() throws Exception {
        File outside = new File(app.getStorageDir().getParentFile(), "secret.txt");
        Files.write(outside.toPath(), "secret".getBytes());

        // The parent of the storage directory holds secret.txt, yet listing /../ returns nothing.
        assertEquals(Arrays.asList(), names("/../", null));
        assertThrows(FileNotFoundException.class,
                () -> resolver.openFileDescriptor(Uri.parse(LOGS + "/../secret.txt"), "r"));
    }
}
