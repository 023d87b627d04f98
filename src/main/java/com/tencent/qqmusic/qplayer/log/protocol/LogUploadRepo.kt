/*
 * Builds the requests to the platform.clientLog.LogWriteServer module, one writing a log and one
 * asking whether an upload is pending, meant for a worker thread. Each parses the reply, reads its
 * request.data object into a DTO with Gson and wraps any failure, including a missing JSON key, in
 * an SDKException.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.SDKCgiFetcher
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.core.SDKException

class LogUploadRepo(val useUrl: Boolean = true) {
    @WorkerThread
    @Throws(SDKException::class)
    fun logUpload(data: String, desc: String): PlayListBaseRspDTO {
        // The searchField object tags the entry as QPlayerLog and carries the caller's description
        // as case plus the current uin.
        val searchField = JsonObject().apply {
            addProperty("type", "QPlayerLog")
            addProperty("case", desc)
            addProperty("uin", CgiConfig.uinProvider.invoke())
        }
        // linkedMapOf keeps the payload entry ahead of searchField; useUrl decides whether the
        // payload key is url or logfile.
        val paramsMap = linkedMapOf(
            if (useUrl) {
                "url" to data
            } else {
                "logfile" to data
            },
            "searchField" to searchField
        )
        try {
            val response = SDKCgiFetcher.fetchStrNew2("platform.clientLog.LogWriteServer", "writeLog", paramsMap,
                HashMap(Global.getCommonParamsMap()).apply {
                    put("uin", CgiConfig.uinProvider.invoke())
                })
            val json = JsonParser.parseString(response).asJsonObject
            return GsonUtils.fromJsonElement(json.get("request").asJsonObject.get("data"), PlayListBaseRspDTO::class.java)
        } catch (e: Exception) {
            MLog.e("SDKCgiFetcher", "", e)
            throw SDKException(e.toString())
        }
    }

    @WorkerThread
    @Throws(SDKException::class)
    fun pullUploadLog(): PullLogResp? {
        try {
            val response = SDKCgiFetcher.fetchStrNew2("platform.clientLog.LogWriteServer", "pullUploadLog",
                Global.getCommonParamsMap())
            val json = JsonParser.parseString(response).asJsonObject
            return GsonUtils.fromJsonElement(json.get("request").asJsonObject.get("data"), PullLogResp::class.java)
        } catch (e: Exception) {
            MLog.e("SDKCgiFetcher", "", e)
            throw SDKException(e.toString())
        }
    }

    companion object {
        const val tag = "LogUploadRepo"
    }
}
