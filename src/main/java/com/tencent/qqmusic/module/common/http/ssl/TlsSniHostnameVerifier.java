/*
 * Hostname verifier that ignores the name it is asked about. Instead it checks the session's
 * certificate against a fixed host, using the platform default verifier. Two instances are equal
 * only when both hold the same non-empty host.
 */
package com.tencent.qqmusic.module.common.http.ssl;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TlsSniHostnameVerifier implements HostnameVerifier {
    public final String host;

    public TlsSniHostnameVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean equals(Object object) {
        if (TextUtils.isEmpty(this.host) || !(object instanceof TlsSniHostnameVerifier)) {
            return false;
        }

        String host = ((TlsSniHostnameVerifier)object).host;
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        return this.host.equals(host);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The hostname argument is not used; for an IP url it would be that address, so the stored
        // host is checked instead.
        return hostnameVerifier.verify(host, session);
    }
}
