/*
 * X509 trust manager that wraps the default-algorithm trust manager for a given KeyStore. The
 * constructor builds a TrustManagerFactory from the store and keeps an X509 manager from it.
 * Server chains and accepted issuers go straight to that delegate, while client chains are checked
 * here first.
 */
package com.tencent.blackkey.backend.frameworks.network.request.ssl;

import com.tencent.blackkey.component.logging.Logger;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertificateTrustManager implements X509TrustManager {
    private static final String TAG = "MyX509TrustManager";
    private X509TrustManager delegate;

    public CertificateTrustManager(KeyStore keyStore) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);

        TrustManager[] trustManagers = factory.getTrustManagers();
        // If several X509 managers are returned, the last one in the array is kept.
        for (int i = 0; i < trustManagers.length; ++i) {
            if (trustManagers[i] instanceof X509TrustManager) {
                delegate = (X509TrustManager) trustManagers[i];
            }
        }

        // Throws only when the factory returns no trust managers at all.
        if (trustManagers.length == 0)
            throw new Exception("Couldn't initialize");
    }

    // We accept any client certificate
    @Override
    public final void checkClientTrusted(X509Certificate[] cert, String authType) {
        try {
            // A chain of exactly one certificate is checked only for its validity dates; null,
            // empty or longer chains go to the delegate.
            if (cert != null && cert.length == 1) {
                cert[0].checkValidity();
            } else {
                delegate.checkClientTrusted(cert, authType);
            }
        } catch (Exception e) {
            Logger.error(TAG, "[checkClientTrusted] ", e.toString());
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        try {
            delegate.checkServerTrusted(cert, authType);
        } catch (CertificateException e) {
            // An untrusted server chain must be rejected
            Logger.verbose(TAG, "[checkServerTrusted] failed " + e.toString());
            throw e;
        } catch (Exception e) {
            // Other exceptions are wrapped, so callers see only CertificateException.
            Logger.verbose(TAG, "[checkServerTrusted] failed " + e.toString());
            throw new CertificateException(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
