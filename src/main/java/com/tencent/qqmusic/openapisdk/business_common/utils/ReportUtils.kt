package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.report.TechReport

/**
 * Tech reports of SDK misuse: a value read before init, a missing api implementation, a server
 * url the player must not use.
 */
object ReportUtils {
    private const val TAG = "ReportUtils"
    private const val EVENT_ILLEGAL_ACCESS = "sdk_illegal_access"
    private const val EVENT_ILLEGAL_URL = "sdk_illegal_url"

    @JvmStatic
    @JvmOverloads
    fun report(key: String, detail: String? = null) {
        MLog.e(TAG, "report $key, $detail")
        send(TechReport(EVENT_ILLEGAL_ACCESS).setString1(key).setString2(detail ?: ""))
    }

    @JvmStatic
    fun reportIllegalUrl(cmd: String?, url: String?) {
        MLog.e(TAG, "reportIllegalUrl $cmd, $url")
        send(TechReport(EVENT_ILLEGAL_URL).setString1(cmd ?: "").setString2(url ?: ""))
    }

    // A report must never take down the caller: the values read while reporting may themselves
    // be the ones not initialised yet.
    private fun send(report: TechReport) {
        // Sending goes through the report api, whose own absence is reported here too: a nested
        // report is dropped instead of recursing.
        if (sending.get() == true) return
        sending.set(true)
        try {
            report.report()
        } catch (e: Exception) {
            MLog.e(TAG, "report failed", e)
        } finally {
            sending.set(false)
        }
    }

    private val sending = ThreadLocal<Boolean>()
}
