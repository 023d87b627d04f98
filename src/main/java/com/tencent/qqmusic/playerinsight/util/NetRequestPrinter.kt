/*
 * Logs a monitored method call as one line of header plus formatted arguments, then the return
 * value in one or more lines that repeat the same header. printRequest drops calls with no
 * non-negative duration, and calls whose sixth parameter is a String that LogUtil blacklists.
 * formatArgument turns BaseEdgeRequest arguments into JSON through GsonHelper. DateUtils formats
 * the call time with one shared formatter that is locked on each use.
 */
package com.tencent.qqmusic.playerinsight.util

import android.annotation.SuppressLint
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NetRequestPrinter {
    const val TAG = "NetRequestPrinter"
    const val LOG_CATEGORY = "NETWORK"
    const val MAX_CHUNK_LENGTH = 15_912
    fun formatArgument(arg: Any?): String {
        return when (arg) {
            is VoidReturn -> "void"
            is BaseEdgeRequest -> GsonHelper.safeToJson(arg)
            else -> arg.toString()
        }
    }

    /**
     * A null receiver has length 0 and gives a one-element list holding null. For example, 10,000
     * characters with maxLength 4096 give chunks of 4096, 4096 and 1808.
     */
    fun String?.splitByLength(maxLength: Int = 4096): List<String?>? {
        return if ((this?.length ?: 0) > maxLength) {
            this?.chunked(maxLength)
        } else {
            listOf(this)
        }
    }

    fun printRequest(
        request: MethodCallData
    ) {
        // 取 duration
        val duration = request.duration ?: -1L
        // A null duration becomes -1, so calls with a missing duration and calls with a negative
        // duration are both left unlogged.
        if (duration < 0) {
            return
        }
        // 取 method
        val methodName = request.params?.getOrNull(5)
        // If params is null, has fewer than six entries, or holds a non-String there, the
        // blacklist check is skipped and the header shows that value, for example null.
        if (methodName is String) {
            val isInBlackList = LogUtil.isBlackListed(methodName)
            if (isInBlackList) {
                // 黑名单方法，不打印日志
                return
            }
        }
        val startTime: String = DateUtils.formatTimestamp(request.callTime)
        val sb =  "[方法:$methodName, 请求开始时间:$startTime, 耗时:${request.duration}, 方法ID:${request.methodID}] "
        val params = "参数：${request.params?.map { formatArgument(it) }}"
        val result = "返回 ${request.returnObject}"
        MLog.g(LOG_CATEGORY, TAG, "$sb$params")
        // The result text always starts with "返回 " and is never null. A 40,000-character result
        // splits into lines of 15,912, 15,912 and 8,176 characters, and only the first of them
        // keeps the "返回" prefix.
        result.splitByLength(MAX_CHUNK_LENGTH)?.forEach {
            MLog.g(LOG_CATEGORY, TAG, "$sb$it")
        }
    }

    object DateUtils {
        /**
         * The default locale is read once, when the object is first initialised.
         */
        @SuppressLint("ConstantLocale")
        @JvmField
        val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

        fun formatTimestamp(epochMillis: Long?): String {
            // A null call time gives an empty start time in the header.
            val date = if (epochMillis == null) {
                ""
            } else {
                // SimpleDateFormat is not thread-safe, so concurrent callers take turns on the
                // shared instance.
                synchronized(DATE_FORMAT) { DATE_FORMAT.format(Date(epochMillis)) }
            }
            return date
        }
    }
}
