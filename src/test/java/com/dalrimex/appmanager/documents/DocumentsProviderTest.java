/*
 * Drives one documents provider through a whole document lifecycle. It reads the single root,
 * creates a folder and a file under it, writes through a file descriptor and reads back through
 * the thumbnail call. It then checks the child, recent, search and metadata queries before
 * deleting the file. A second test checks that ids resolving outside the root directory, or
 * lacking the root prefix, raise FileNotFoundException. Document ids are "root:" followed by a
 * path relative to rootDirectory, as the created id "root:backups/first.json" shows.
 */
package com.dalrimex.appmanager.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentsProviderTest {
  /**
   * JUnit builds a new test instance per method, so each test gets its own freshly created
   * provider.
   */
  private final DocumentsProvider provider = Robolectric.buildContentProvider(DocumentsProvider.class).create().get();

  @Test
  public void oneRootOverTheFilesFolderWithItsDocuments() throws Exception {
    final Cursor roots = provider.queryRoots(null);
    assertTrue(roots.moveToFirst());
    assertEquals("root:", string(roots, Root.COLUMN_DOCUMENT_ID));
    assertEquals("Backup files", string(roots, Root.COLUMN_SUMMARY));

    // The returned folder id becomes the parent of the next create, and the file id is that folder
    // id with "/first.json" appended.
    final String folder = provider.createDocument("root:", Document.MIME_TYPE_DIR, "backups");
    assertTrue(new File(provider.rootDirectory, "backups").isDirectory());
    final String backup = provider.createDocument(folder, "application/json", "first.json");
    assertEquals("root:backups/first.json", backup);

    // Opened for writing, with the close listener.
    try (FileOutputStream out = new FileOutputStream(provider.openDocument(backup, "w", null).getFileDescriptor())) {
      out.write("{}".getBytes());
    }
    // The thumbnail call hands back the file contents themselves, so the first byte read is the
    // '{' written above.
    try (FileInputStream in = new FileInputStream(provider.openDocumentThumbnail(backup, null, null).getFileDescriptor())) {
      assertEquals('{', in.read());
    }

    assertEquals(List.of(backup), ids(provider.queryChildDocuments(folder, null, (String) null)));
    assertTrue(ids(provider.queryRecentDocuments("root", null)).contains(backup));
    // The query "FIRST" finds "first.json", so search is expected to ignore case; the root is
    // addressed here as "root", without the colon that document ids carry.
    assertEquals(List.of(backup), ids(provider.querySearchDocuments("root", "FIRST", null)));
    final Cursor document = provider.queryDocument(backup, null);
    assertTrue(document.moveToFirst());
    assertEquals("application/json", string(document, Document.COLUMN_MIME_TYPE));
    // A size of 2 is the byte length of "{}", which is only visible because the output stream was
    // closed before this query.
    assertEquals(2, document.getLong(document.getColumnIndex(Document.COLUMN_SIZE)));

    provider.deleteDocument(backup);
    assertFalse(new File(provider.rootDirectory, "backups/first.json").exists());
  }

  @Test
  public void idsOutsideTheRootAreRefused() throws Exception {
    // A real file is placed next to rootDirectory, so the refusal below must come from checking
    // the id and not from the file being absent.
    new File(provider.rootDirectory.getParentFile(), "outside.json").createNewFile();

    assertThrows(FileNotFoundException.class, () -> provider.queryDocument("root:../outside.json", null));
    assertThrows(FileNotFoundException.class, () -> provider.createDocument("root:", "application/json", "../escape.json"));
    // "no-root" lacks the "root:" prefix, so no root can be resolved for it.
    assertThrows(FileNotFoundException.class, () -> provider.openDocument("no-root", "r", null));
  }

  private static String string(final Cursor cursor, final String column) {
    return cursor.getString(cursor.getColumnIndex(column));
  }

  /**
   * Starts from the cursor's initial position before the first row, so the first moveToNext lands
   * on row zero; a cursor that had already been moved would lose rows.
   */
  private static List<String> ids(final Cursor cursor) {
    final List<String> ids = new ArrayList<>();
    while (cursor.moveToNext()) {
      ids.add(string(cursor, Document.COLUMN_DOCUMENT_ID));
    }
    return ids;
  }
}
