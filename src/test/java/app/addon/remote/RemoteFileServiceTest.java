/*
 * Robolectric tests of the remote file service, reached both through the bound add-on and by
 * direct construction. They cover opening a file, answering file-info queries as small JSON
 * strings, moving a file into a new folder and onto itself, and the exact RemoteException messages
 * for empty or missing paths.
 */
package app.addon.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.galsario.streamer.addon.knox.KnoxClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteFileServiceTest {

    @Test
    public void opensQueriesAndMovesFiles() throws Exception {
        // The binder lives in this process, so queryLocalInterface with the interface descriptor
        // returns the service object itself, and its methods are called directly.
        RemoteFile files = (RemoteFile) KnoxClient.call(KnoxClient.bind(), 9, data -> { })
                .readStrongBinder().queryLocalInterface("com.galsario.streamer.addon.knox.IRemoteFile");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File src = new File(dir, "push.bin");
        Files.write(src.toPath(), new byte[] {1, 2, 3});

        // The size seen through the descriptor is the three bytes written above.
        assertEquals(3, files.openFile(src.getPath(), ParcelFileDescriptor.MODE_READ_ONLY).getStatSize());
        // Each answer is a JSON object holding the key asked with its value as a string; a key the
        // service does not answer, such as size, gives null.
        assertEquals("{\"isDirectory\":\"true\"}", files.queryFileInfo(dir.getPath(), "isDirectory"));
        assertEquals("{\"exists\":\"false\"}", files.queryFileInfo(new File(dir, "none").getPath(), "exists"));
        assertNull(files.queryFileInfo(dir.getPath(), "size"));

        // The test never creates the inbox folder, so the move itself has to make it.
        File dest = new File(dir, "inbox/push.bin");
        assertTrue(files.moveFile(src.getPath(), dest.getPath()));
        assertFalse(src.exists());
        assertEquals(3, Files.readAllBytes(dest.toPath()).length);
    }

    @Test
    public void aFileMovedOntoItselfKeepsItsContent() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "push.bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        // A move onto the same path must leave the file with its three bytes, not delete the
        // source after copying.
        assertTrue(new RemoteFileService().moveFile(file.getPath(), file.getPath()));
        assertEquals(3, Files.readAllBytes(file.toPath()).length);
    }

    @Test
    public void anEmptyOrMissingPathIsRefused() throws Exception {
        RemoteFile files = new RemoteFileService();
        // An empty path is refused as empty, not as missing, so that check comes before any file
        // lookup.
        assertEquals("Path is empty", assertThrows(RemoteException.class, () -> files.openFile("", 0)).getMessage());
        assertEquals("File not exist", assertThrows(RemoteException.class,
                () -> files.openFile("/no/such/file", ParcelFileDescriptor.MODE_READ_ONLY)).getMessage());
        assertEquals("Src file does not exist", assertThrows(RemoteException.class,
                () -> files.moveFile("/no/such/file", "/tmp/x")).getMessage());
    }
}
