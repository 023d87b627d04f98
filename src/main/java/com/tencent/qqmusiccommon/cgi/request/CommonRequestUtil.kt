/*
 * Sends one GET request to a URL and collects the response code, the Server-md5 header and a text
 * dump of all response headers into a RequestMD5Result. fetchMd5 fills that holder step by step
 * and never throws. Any exception from opening or reading the connection is logged and stored in
 * error, so callers check error and responseCode before trusting serverMd5.
 */
package com.tencent.qqmusiccommon.cgi.request

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import com.tencent.qqmusic.module.common.http.HttpUtil
import com.tencent.qqmusicplayerprocess.network.Network
import com.lordaren.cyclone.CycloneLog

class CommonRequestUtil {

    /**
     * Each field stays null until fetchMd5 reaches it; serverMd5 and headers are set only when
     * Network.isNetworkCode accepts responseCode.
     */
    class RequestMD5Result {
        var responseCode: Int? = null
        var serverMd5: String? = null
        var error: Exception? = null
        /**
         * 记录 response header
         */
        var headers: String? = null
    }

    companion object {
        const val TAG = "CommonRequestUtil"

        /**
         * 请求url，拿到HttpHeader的serverMd5
         */
        @WorkerThread
        @JvmStatic
        fun fetchMd5(url: String): RequestMD5Result {
            val result = RequestMD5Result()
            HttpConnectionBuilder().apply {
                this.url = url
                headers.add("Range", HttpUtil.buildRange(0, 1))
                try {
                    // Only the status line and headers are read, never the body; the finally block
                    // disconnects even when reading them throws.
                    val connection = buildWithMethod("GET")
                    try {
                        connection.responseCode.let {
                            result.responseCode = it
                            if (Network.isNetworkCode(it)) {
                                result.serverMd5 = connection.getHeaderField("Server-md5")
                                result.headers = "${connection.headerFields}"
                            }
                        }
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: Exception) {
                    CycloneLog.defaultInstance.errorWithCause(TAG, "[requestMD5] error:", e)
                    result.error = e
                }
            }
            return result
        }

    }

}
