/*
 * Volley opens its connections through createConnection. Every HTTPS connection gets the
 * application's socket factory and a newly created hostname verifier from the application. Plain
 * HTTP connections pass through untouched.
 */
package com.allarex.pksafety.app;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Volley's HurlStack with the application's pinned certificate. The socket factory is built on
 * the first connection: the stack is created before the application has its resources.
 */
class SslHurlStack extends HurlStack {
    private final AppController application;
    /**
     * Built once on first use, then shared by all later connections.
     */
    private SSLSocketFactory socketFactory;

    SslHurlStack(AppController application) {
        this.application = application;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            https.setSSLSocketFactory(getSocketFactory());
            https.setHostnameVerifier(application.createHostnameVerifier());
        }
        return connection;
    }

    /**
     * Synchronized so that two connections opened at the same time build the factory only once.
     */
    private synchronized SSLSocketFactory getSocketFactory() throws IOException {
        if (socketFactory == null) {
            try {
                socketFactory = application.createSocketFactory();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return socketFactory;
    }
}
