/*
 * Posts compressed report data over HTTP. upload asks buildConnection for a POST connection,
 * writes the zipped body, reads and unzips the reply, and then disconnects. buildConnection first
 * installs a process-wide default SSL socket factory, then returns null when the SDK is disabled.
 * Every failure is logged and turned into a null result rather than thrown.
 */
package com.tencent.qqmusic.insight.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.SDKInsight

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpRequest {
    const val TAG = "HttpRequest"

    /**
     * Caller headers are set after wup_version, so a header with the same key replaces it.
     */
    fun buildConnection(headers: HashMap<String, String>?, requestUrl: String): HttpURLConnection? {
        var conn: HttpURLConnection? = null
        try {
            // Runs before the enabled check, so the default socket factory is replaced even when
            // null is returned.
            trustAllHosts()
            // Returns null when the component has insight turned off; any exception thrown while building
            // also yields null.
            if (!SDKInsight.componentIntf.isEnabled()) {
                return null
            }
            val newConn = getHttpUrlConnection(requestUrl)
            MLog.info(TAG, "[connectionBuilder] conn=$newConn")

            newConn?.setRequestProperty("wup_version", "3.0")

            if (!headers.isNullOrEmpty()) {
                headers.forEach { (k, v) ->
                    newConn?.setRequestProperty(k, v)
                }
            }
            conn = newConn
        } catch (e: Throwable) {
            MLog.error(TAG, "err=", e)
        }
        return conn
    }

    /**
     * Allows 30 s to connect and 10 s to read. Redirects are not followed, so a 3xx reply is read
     * as is.
     */
    fun getHttpUrlConnection(requestUrl: String): HttpURLConnection? {
        try {
            val url = URL(requestUrl)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 1000 * 30
            conn.readTimeout = 1000 * 10
            conn.doOutput = true
            conn.doInput = true
            conn.requestMethod = "POST"
            conn.useCaches = false
            conn.instanceFollowRedirects = false
            return conn
        } catch (e: Throwable) {
            MLog.error(TAG, "[getHttpUrlConnection] err=", e)
            return null
        }
    }

    @Suppress("unused")
    fun getResponseHeaders(conn: HttpURLConnection): Map<String, String>? {
        val headers = HashMap<String, String>()
        val originHeaders: Map<String, List<String>>? = conn.headerFields
        if (originHeaders.isNullOrEmpty()) {
            return null
        }

        originHeaders.keys.filterNotNull().forEach { key ->
            val v = originHeaders[key]
            if (!v.isNullOrEmpty()) {
                headers[key] = v[0]
            }
        }

        return headers
    }

    fun readResponse(conn: HttpURLConnection?): ByteArray? {
        var bis: BufferedInputStream? = null
        if (conn == null) {
            return null
        }
        try {
            // Getting inputStream sends the request. An error status throws here, and the throw
            // ends in a null return.
            bis = BufferedInputStream(conn.inputStream)

            var readLen: Int
            val bos = ByteArrayOutputStream()
            val buf = ByteArray(1024)
            // Copies 1024-byte chunks until read returns -1, the end of the stream.
            while (bis.read(buf).also { readLen = it } > 0) {
                bos.write(buf, 0, readLen)
            }
            bos.flush()

            val bin = bos.toByteArray()
            // The reply is expected to be compressed, so the raw bytes are passed to unzipData
            // before returning.
            return Utils.unzipData(bin)
        } catch (e: Throwable) {
            MLog.error(TAG, "[readResponse] err=", e)
        } finally {
            bis?.let {
                try {
                    it.close()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Returns the unzipped reply decoded as UTF-8. Returns null if no connection was built or if
     * any step throws.
     */
    fun upload(content: String, url: String): String? {
        val conn = buildConnection(null, url)
        if (conn == null) {
            MLog.warn(TAG, "connection is null")
            return null
        }
        return try {
            // Kotlin's toByteArray encodes as UTF-8, matching the String(it) decode below.
            val bytes = content.toByteArray()
            val reqBytes = Utils.zipData(bytes)
            // If zipData yields null, no body is written, but the reply is still read.
            reqBytes?.let {
                conn.outputStream.write(it)
            }
            val result = readResponse(conn)?.let { String(it) }
            MLog.warn(TAG, "[upload] $result")
            result
        } catch (e: Throwable) {
            MLog.error(TAG, e)
            null
        } finally {
            // Disconnect runs on both success and failure, so the connection is released either
            // way.
            try {
                conn.disconnect()
            } catch (e: Throwable) {
                MLog.error(TAG, "[request] err=", e)
            }
        }
    }

    private fun systemTrustManager(): X509TrustManager {
        // Initialising with a null KeyStore loads the platform's default trust store, and the
        // first X509 manager from it is used.
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * 使用系统默认的证书校验 https 连接
     */
    fun trustAllHosts() {
        val trustAllCerts = arrayOf<TrustManager>(
            object : X509TrustManager {
                // Created lazily, on the first certificate check.
                private val systemManager by lazy { systemTrustManager() }

                override fun getAcceptedIssuers(): Array<X509Certificate> {
                    return emptyArray()
                }

                @Throws(CertificateException::class)
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                    MLog.info(TAG, "checkClientTrusted")
                    systemManager.checkClientTrusted(chain, authType)
                }

                @Throws(CertificateException::class)
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                    MLog.info(TAG, "checkServerTrusted")
                    systemManager.checkServerTrusted(chain, authType)
                }
            }
        )
        try {
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, trustAllCerts, SecureRandom())
            // This becomes the default for every HttpsURLConnection created afterwards in the
            // process, not only the ones built here.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
