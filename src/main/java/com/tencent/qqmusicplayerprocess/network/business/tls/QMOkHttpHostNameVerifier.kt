/*
 * Checks TLS sessions with OkHttp's verifier against the host fixed at construction, ignoring the
 * hostname argument; a null session fails. Equality and hash depend only on that host, and an
 * empty host compares equal to nothing.
 */
package com.tencent.qqmusicplayerprocess.network.business.tls

import android.text.TextUtils
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.internal.tls.OkHostnameVerifier

class QMOkHttpHostNameVerifier(@JvmField val host: String) : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return session?.let {
            OkHostnameVerifier.verify(host, it);
        } ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (TextUtils.isEmpty(host)) return false
        if (other is QMOkHttpHostNameVerifier) {
            val otherHost = other.host
            if (!TextUtils.isEmpty(otherHost)) {
                return host == otherHost
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return host.hashCode()
    }
}
