/*
 * Builds a JSON request with the component's headers under "common" and a fixed "devops" tag, then
 * posts it on the IO scope. Only a reply whose "code" equals 0 makes the component flush and
 * writes a record.
 */
package com.tencent.qqmusic.insight

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.inner.InsightScope
import com.tencent.qqmusic.insight.utils.HttpRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Service 主动拉取上报的策略逻辑
 */
object LogUploadHelper {
    const val TAG = "LogUploadHelper"
    const val EMPTY = ""

    /**
     * 异步协程上报数据，
     */
    @Throws(JSONException::class)
    internal fun pullUploadLogs() {
        val params = JSONObject().apply {
            put("common", SDKInsight.componentIntf.getHeaders())
            put("devops", "DevopsBase")
        }
        val content = params.toString()
        InsightScope.launchIO {
            // A null reply or a non-zero code ends the coroutine quietly. Malformed JSON throws
            // here and reaches InsightScope's exception handler.
            val resultStr = HttpRequest.upload(content, EMPTY)
            if (resultStr != null) {
                val jsonObject = JSONObject(resultStr)
                val resultCode = jsonObject.opt("code")
                if (resultCode == 0) {
                    //上报成功，返回码为 0
                    SDKInsight.componentIntf.flush()
                    MLog.r(TAG, "pullUploadLogs -uploadLog")
                }
            }
        }
    }
}
