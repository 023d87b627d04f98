/*
 * Keeps a single OkHttpClient for the process, built lazily from the current NetworkTimeoutConfig
 * with every timeout taken in seconds. getOkHttpClient and setTimeoutConfig both build it on first
 * need, so the config held at that moment fixes its timeouts; once the client exists, a later
 * setTimeoutConfig only replaces the stored config.
 */
package com.tencent.qqmusic.qplayer.impl.okhttp

import com.tencent.qqmusic.openapisdk.core.network.NetworkTimeoutConfig
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkHttpClientHolder {

    private const val TAG = "OkHttpClientHolder"
    private const val maxRequestsPerHost = 20

    private var timeoutConfig = NetworkTimeoutConfig.createDefault()

    @Volatile
    private var client: OkHttpClient? = null

    private fun createOkHttpClient(timeoutConfig: NetworkTimeoutConfig): OkHttpClient {
        QLog.d(TAG, "createOKHttpClient(), timeoutConfig: $timeoutConfig")
        return OkHttpClient.Builder()
            .readTimeout(timeoutConfig.readTimeout, TimeUnit.SECONDS)
            .writeTimeout(timeoutConfig.writeTimeout, TimeUnit.SECONDS)
            .connectTimeout(timeoutConfig.connectTimeout, TimeUnit.SECONDS)
            .callTimeout(timeoutConfig.callTimeout, TimeUnit.SECONDS)
            .build()
            .apply {
                // Lets up to 20 calls to one host run at once; further calls to that host wait in
                // the dispatcher queue.
                dispatcher.maxRequestsPerHost = 20
            }
    }

    fun getOkHttpClient(): OkHttpClient {
        if (client == null) {
            client = createOkHttpClient(timeoutConfig)
        }
        return client ?: createOkHttpClient(timeoutConfig)
    }

    fun setTimeoutConfig(timeoutConfig: NetworkTimeoutConfig) {
        this.timeoutConfig = timeoutConfig
        if (client == null) {
            client = createOkHttpClient(timeoutConfig)
        }
    }
}
