/*
 * Robolectric tests of the package-management binder. Each test first gets that binder from the
 * bound add-on with call code 7, then sends parcels with the codes INSTALL, UNINSTALL and
 * INSTALL_FROM_URI and reads an int reply. The tests check that an APK served through the shadow
 * content resolver lands in the cache and is answered with 2, that a text file gets another
 * answer, that a package is removed only once, and that every call is refused without the
 * app-management permission.
 */
package app.addon.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;

import com.galsario.streamer.addon.knox.KnoxClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerServiceTest {
    static final int INSTALL = 1, UNINSTALL = 2, INSTALL_FROM_URI = 3;

    final Application app = RuntimeEnvironment.getApplication();
    IBinder systemManager;

    @Before
    public void bindSystemManager() throws Exception {
        // Runs before each test, so every test works on a binder fetched from its own binding.
        systemManager = KnoxClient.call(KnoxClient.bind(), 7, data -> { }).readStrongBinder();
    }

    int installFromUri(String uri, byte[] content) throws Exception {
        // The shadow content resolver answers the URI with these bytes, so the service reads the
        // test's content without a real provider.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(content));
        return KnoxClient.call(systemManager, INSTALL_FROM_URI, data -> {
            // A 1 before the Uri is the AIDL marker for a non-null Parcelable.
            data.writeInt(1);
            Uri.parse(uri).writeToParcel(data, 0);
        }).readInt();
    }

    @Test
    public void packagesAreInstalledFromTheClientsContentAndUninstalled() throws Exception {
        KnoxClient.grant("com.samsung.android.knox.permission.KNOX_APP_MGMT");
        // The build's packaged resources serve as APK bytes, so the build must have produced them
        // before the test runs.
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));

        assertEquals(2, installFromUri("content://com.example.streamer.files/apk/addon.apk", apk));
        assertTrue(new File(app.getCacheDir(), "apk/addon.apk").isFile());
        // Same folder but a text file: the answer is 1, not 2.
        assertEquals(1, installFromUri("content://com.example.streamer.files/apk/notes.txt", "notes".getBytes()));

        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        // uninstall answers 0 only after the shadow package manager lists the package; asking
        // again gives 1.
        assertEquals(0, uninstall("com.example.notes"));
        assertEquals(1, uninstall("com.example.notes"));
    }

    @Test
    public void withoutKnoxAppManagementEveryCallIsRefused() throws Exception {
        // No permission is granted in this test, so both calls answer -2.
        assertEquals(-2, KnoxClient.call(systemManager, INSTALL, data -> {
            data.writeString("target/resources.ap_");
            data.writeInt(0);
        }).readInt());
        assertEquals(-2, uninstall(app.getPackageName()));
    }

    int uninstall(String packageName) throws Exception {
        return KnoxClient.call(systemManager, UNINSTALL, data -> {
            data.writeString(packageName);
            data.writeInt(0);
        }).readInt();
    }
}
