/*
 * Acts as the process-wide Application object. onCreate stores the instance for getInstance and
 * installs the default Realm configuration. Static helpers read and write single values in the
 * default SharedPreferences. Network requests go through addToRequestQueue, which builds one
 * Volley RequestQueue on first use, on top of the HurlStack field, and tags every request.
 * createSocketFactory builds a TLS socket factory that trusts one certificate from a raw resource,
 * and the resulting trust managers pass through wrapTrustManagers before the SSLContext gets them.
 */
package com.allarex.pksafety.app;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.galsario.streamer.addon.knox.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AppController extends Application {

    private static final String TAG = "AppController";

    /**
     * Set in onCreate, so getInstance returns null until the platform has created the Application.
     */
    private static AppController sInstance;
    /**
     * Built during field initialisation, which runs before onCreate, and handed to Volley only
     * when getRequestQueue first creates the queue.
     */
    private final HurlStack hurlStack = new SslHurlStack(this);
    /**
     * Stays null until the first addToRequestQueue call creates it.
     */
    private RequestQueue requestQueue;

    static public synchronized AppController getInstance() {
        return sInstance;
    }

    /**
     * Each save helper writes with apply, which updates the in-memory preferences at once and
     * writes to disk in the background, so a load straight after a save sees the new value.
     */
    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as false here; loadInt gives 0 and loadString an empty string for the
     * same case.
     */
    public static boolean loadBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    private TrustManager []
    wrapTrustManagers(TrustManager []  trustManagers)
    {
        // Only the first entry is used, cast to X509TrustManager; an empty array throws
        // ArrayIndexOutOfBoundsException and a non-X509 entry throws ClassCastException.
        final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagers[0];

        // The result always holds exactly one manager: the wrapper built from this application and
        // the default manager.
        return new TrustManager []  {new TrustManagerWrapper(this,defaultTrustManager)};
    }

    public static int loadInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                key, 0);
    }

    final HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifierImpl(this);
    }

    /**
     * The queue uses the application context, so it belongs to the process rather than to any
     * activity. Volley debug logging is switched off at the moment the queue is first built.
     */
    private RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            VolleyLog.DEBUG = false;
            this.requestQueue = Volley.newRequestQueue(getApplicationContext(),
                    hurlStack);
        }

        return this.requestQueue;
    }

    public static String loadString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                key, "");
    }

    final SSLSocketFactory createSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Load CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The raw resource must hold one X.509 certificate; if the data cannot be parsed,
        // generateCertificate throws CertificateException and the method exits with it.
        InputStream caInput = getResources().openRawResource(R.raw.aiemmcom);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

// Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Loading with a null stream creates an empty keystore, and that step must come before any
        // entry can be set.
        keyStore.load(null, null);
        // This one certificate, under the alias "ca", is the keystore's only entry, so the trust
        // factory below trusts only it and not the system CA set.
        keyStore.setCertificateEntry("ca", ca);

// Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // The factory's managers are wrapped before use, so the SSLContext only ever sees the
        // wrapper.
        final TrustManager[] trustManagerWraps = wrapTrustManagers(tmf.getTrustManagers());

// Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is offered, and a null SecureRandom
        // selects the default source.
        context.init(null, trustManagerWraps, null);
        return context.getSocketFactory();
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so RequestQueue.cancelAll(TAG) can cancel all of them
        // together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getInstance works for anything that runs after this point.
        sInstance = this;
        Realm.init(this);
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("default.realm");
        builder.schemaVersion(1L);
        // With schema version 1, a model change that would need a migration deletes the stored
        // database and starts empty instead of throwing.
        builder.deleteRealmIfMigrationNeeded();
        Realm.setDefaultConfiguration(builder.build());
    }

}
