/*
 * Tests CloudRequest against a local CloudServer that the saved cloud_server_url setting points
 * at. A plain HTTP exchange checks how the request path joins the base address, and a TLS server
 * holding a freshly generated self-signed key checks that the handshake is refused. Each request
 * goes through AppController's queue, and the test waits on the main looper until a listener
 * fires.
 */
package com.allarex.pksafety.license;

import com.allarex.pksafety.app.AppController;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import lib.core.concurrent.MainLooperWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudRequestTest {

    @Test
    public void thePathGoesToTheBaseAddressOfTheSetting() throws Exception {
        List<String> answers = new ArrayList<>();
        try (CloudServer server = new CloudServer()) {
            // The path "//NA/token" must end up under the base path /cloud as /cloud/NA/token.
            AppController.getInstance().addToRequestQueue(new CloudRequest("//NA/token", null, answers::add, null));
            // Volley delivers results on the main thread, so the wait runs the main looper until
            // the listener has added the answer.
            MainLooperWait.until(() -> !answers.isEmpty());

            // The server records the raw request line: method, joined path and protocol.
            assertEquals("POST /cloud/NA/token HTTP/1.1", server.requests.get(0));
            assertEquals("OK", answers.get(0));
        }
    }

    @Test
    public void aServerThatThePinnedCertificateDidNotSignIsRefused() throws Exception {
        File store = new File("target/cloud-test.p12");
        // keytool refuses to add a key pair under an alias that already exists in the store, so a
        // file left by an earlier run is deleted first.
        store.delete();
        // Runs the JDK's keytool to create an RSA key pair with a self-signed certificate for
        // CN=cloud; waitFor blocks until the file is written.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-alias", "cloud", "-keyalg", "RSA", "-dname", "CN=cloud")
                .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // The key managers serve that self-signed certificate; null trust managers and random
        // source take the defaults.
        tls.init(keyManagers.getKeyManagers(), null, null);
        List<VolleyError> errors = new ArrayList<>();
        // Port 0 lets the system pick a free port; the server binds only loopback and passes
        // "https" so the saved setting uses that scheme.
        try (CloudServer server = new CloudServer(tls.getServerSocketFactory()
                .createServerSocket(0, 50, InetAddress.getLoopbackAddress()), "https")) {
            AppController.getInstance().addToRequestQueue(new CloudRequest("//NA/token", null, null, errors::add));
            MainLooperWait.until(() -> !errors.isEmpty());

            // The error's cause must be a handshake failure, and the server must have recorded
            // nothing, since the failed handshake happens before a request line is read.
            assertTrue(String.valueOf(errors.get(0).getCause()), errors.get(0).getCause() instanceof SSLHandshakeException);
            assertTrue(server.requests.isEmpty());
        }
    }
}
