/*
 * Implements X509TrustManager by passing every call straight to the delegate. Whatever the
 * delegate accepts or rejects, including the exception it throws, is what callers see.
 */
package com.allarex.pksafety.app;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Hands every check on to the trust manager of the pinned certificate's store.
 */
class TrustManagerWrapper implements X509TrustManager {
    private final X509TrustManager delegate;

    TrustManagerWrapper(AppController application, X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns the delegate's own array, so it lists exactly the issuers the delegate trusts.
        return delegate.getAcceptedIssuers();
    }
}
