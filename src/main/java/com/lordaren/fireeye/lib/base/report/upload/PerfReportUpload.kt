/*
 * Interprets the server's reply to a performance report upload and reports the outcome to the
 * optional callback. The base class's sending code calls onResponse, which runs a fixed chain of
 * checks: transport error, HTTP 200, a version header containing "fireeye", a numeric status
 * header equal to 0, a non-empty body, and a decoded PerfResponsePkg whose result is 0. The first
 * failing check calls onError with reportData.state and stops. Only when every check passes does
 * onProgress receive that state.
 */
package com.lordaren.fireeye.lib.base.report.upload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerfResponsePkg
import com.lordaren.fireeye.lib.base.report.IReporter
import com.lordaren.fireeye.lib.base.report.ReportData
import java.net.HttpURLConnection
import java.util.Locale

class PerfReportUpload(requestBody: ByteArray?, val reportData: ReportData, val callback: IReporter.ReportCallback?) : ReporterUpload(PERF_REPORT_URL, requestBody) {
    companion object {
        const val TAG = "PerfReportUpload"
        const val PERF_REPORT_URL = "https://upload.example/api/v1/perf"
    }

    /**
     * Looks up "status" first and then "Status"; no other spelling is tried. A null map or a
     * missing key gives false. A value such as "0" gives true and "1" gives false. A non-numeric
     * value throws, and onResponse's catch reports that as an error.
     */
    private fun isStatusOk(headers: Map<String, String>?): Boolean {
        val status: Int? =
            if (headers?.containsKey("status") == true) headers["status"]?.toInt() else if (headers?.containsKey(
                    "Status"
                ) == true
            ) headers["Status"]?.toInt() else null

        return status?.let { it == 0 } ?: false
    }

    private fun verifyHeaders(headers: Map<String, String>?): Boolean {
        if (headers.isNullOrEmpty()) return false

        // The key is matched without regard to capitalisation.
        val version = headers.entries.firstOrNull { it.key.equals("FireEye-Version", ignoreCase = true) }?.value
        // A null or empty map already returned false above, so reaching here means only the key
        // itself is absent.
        if (version == null) {
            FireEyeLog.debug(TAG, "[verifyHeaders] Header does not contain 'FireEye-Version'")
            return false
        }

        // Lowercasing with Locale.ROOT lets a value such as "FireEye-1" pass the "fireeye" test
        // whatever its capitalisation.
        val element = version.lowercase(Locale.ROOT)
        if (element?.contains("fireeye") == true) return true

        // This lookup is case-sensitive, unlike the search above, so it logs null when the server
        // used a different capitalisation.
        FireEyeLog.debug(TAG, "[verifyHeaders] header[\"FireEye-Version\"]=${headers["FireEye-Version"]}")

        return false
    }

    override fun onResponse(headers: Map<String, String>?, body: ByteArray?, responseCode: Int?, error: Throwable?) {
        error?.let {
            callback?.onError(responseCode, null, reportData.state, it)
            return
        }

        if (responseCode != HttpURLConnection.HTTP_OK) {
            callback?.onError(responseCode, null, reportData.state, null)
            return
        }

        try {
            if (verifyHeaders(headers).not()) {
                callback?.onError(responseCode, "check header failed", reportData.state, null)
                return
            }

            if (isStatusOk(headers).not()) {
                callback?.onError(responseCode, "check Status failed", reportData.state, null)
                return
            }

            if (body == null || body.isEmpty()) {
                callback?.onError(responseCode, "response body is null or empty", reportData.state, null)
                return
            }

            val pkg = ProtocolHelper.decode2JceStruct(body, PerfResponsePkg::class.java)
            // A null package gives a null result, which is not 0, so a failed decode lands here
            // too.
            if (pkg?.result?.toInt() != 0) {
                callback?.onError(responseCode, "decode to PerfResponsePkg failed", reportData.state, null)
                return
            }

            callback?.onProgress(reportData.state)
        } catch (t: Throwable) {
            FireEyeLog.debugWithThrowable(TAG, "[dealResp] err=", t)
            callback?.onError(responseCode, null, reportData.state, t)
        }
    }
}
