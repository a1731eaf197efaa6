/*
 * Passes each check to HttpsURLConnection's default verifier, fetched again on every call. A later
 * change of that default therefore applies here too.
 */
package com.allarex.pksafety.app;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the server's host name as the platform does.
 */
class HostnameVerifierImpl implements HostnameVerifier {
    HostnameVerifierImpl(AppController application) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
