package com.tencent.blackkey.backend.frameworks.network.connectivity

import java.net.HttpURLConnection
import java.net.URL

/**
 * Probes whether the network really reaches the internet by fetching a small url. A transfer that
 * just succeeded (reset(true)) stands for a good probe, so the next test needs no request.
 */
object NetworkConnectTester {
    private const val TIMEOUT_MS = 5000

    @Volatile
    private var knownReachable = false

    fun reset(reachable: Boolean) {
        knownReachable = reachable
    }

    /** The probe's HTTP status, or -1 when no connection could be made. */
    @JvmStatic
    fun testConnection(url: String): Int {
        if (knownReachable) {
            return HttpURLConnection.HTTP_OK
        }
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.useCaches = false
            val code = connection.responseCode
            knownReachable = code == HttpURLConnection.HTTP_OK
            code
        } catch (e: Exception) {
            -1
        } finally {
            connection?.disconnect()
        }
    }
}
