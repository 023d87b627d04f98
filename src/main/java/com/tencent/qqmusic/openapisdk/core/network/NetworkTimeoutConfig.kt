/*
 * Holds four network timeout values. createDefault sets read, write and connect to
 * DEFAULT_TIME_OUT (10) and the whole-call timeout to DEFAULT_CALL_TIME_OUT (40).
 */
package com.tencent.qqmusic.openapisdk.core.network

import androidx.annotation.Keep

@Keep
data class NetworkTimeoutConfig(
    val readTimeout: Long,
    val writeTimeout: Long,
    val connectTimeout: Long,
    val callTimeout: Long) {
    companion object {
        const val DEFAULT_TIME_OUT = 10L
        const val DEFAULT_CALL_TIME_OUT = 40L
        fun createDefault() = NetworkTimeoutConfig(
            readTimeout = DEFAULT_TIME_OUT,
            writeTimeout = DEFAULT_TIME_OUT,
            connectTimeout = DEFAULT_TIME_OUT,
            callTimeout = DEFAULT_CALL_TIME_OUT)
    }

}
