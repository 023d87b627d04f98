/*
 * Asks a server for a file's MD5 by sending a GET with a Range header built from offsets 0 and 1,
 * then reading the "Server-md5" response header. The status code, MD5, header dump and any
 * exception are collected into one RequestMD5Result that is always returned rather than thrown.
 * The call blocks on the network, so it must run off the main thread.
 */
package com.tencent.qqmusicsdk.network.utils

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import com.tencent.qqmusic.module.common.http.HttpUtil
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

object CommonRequestUtil {
    const val TAG = "CommonRequestUtil"

    @JvmStatic
    @WorkerThread
    fun requestMD5(url: String): RequestMD5Result {
        val result = RequestMD5Result()
        val connectionBuilder = HttpConnectionBuilder()
        connectionBuilder.url = url
        connectionBuilder.headers.add(
            "Range",
            HttpUtil.buildRangeHeader(0L, 1L)
        )
        try {
            val conn = connectionBuilder.buildWithMethod("GET")
            // The inner finally disconnects even when reading the status or headers throws, and
            // that exception then reaches the outer catch.
            try {
                val statusCode = conn.getResponseCode()
                result.setStatusCode(statusCode)
                if (isSuccessCode(statusCode)) {
                    result.setMd5(conn.getHeaderField("Server-md5"))
                    result.setFilePath(conn.getHeaderFields().toString())
                }
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/CommonRequestUtil", "requestMD5")
            MLog.e(
                TAG,
                "[requestMD5] error:",
                e
            )
            // A failure after getResponseCode keeps the status already stored, so callers may see
            // both a status code and an exception.
            result.setException(e)
        }
        return result
    }

    @JvmStatic
    fun isSuccessCode(statusCode: Int): Boolean {
        // 304 is accepted alongside the 2xx range; for example, 206 from a satisfied range request
        // passes, while 416 does not.
        return (statusCode in 200..299 || statusCode == 304)
    }
}
