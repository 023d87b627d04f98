/*
 * Handles the reply to a UV report and passes either an error or a decoded strategy to the
 * optional IUVReportCallback. Unlike the perf upload, it checks no headers. It accepts only HTTP
 * 200 with a non-empty body whose PerfResponsePkg has result 0. It then decodes the package's
 * sBuffer into a PrefStrategy only when cmd is 511. Every other command is reported through
 * onStrategy(null).
 */
package com.lordaren.fireeye.lib.base.report.upload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerfResponsePkg
import com.lordaren.fireeye.lib.base.protocol.fireeye.PrefStrategy
import com.lordaren.fireeye.lib.base.report.uv.IUVReportCallback
import java.net.HttpURLConnection

class PerfUVReportUpload(requestBody: ByteArray?, val uvCallback: IUVReportCallback?) :
    ReporterUpload(CRASH_REPORT_URL, requestBody) {
    companion object {
        const val TAG = "PerfUVReportUpload"
        const val CRASH_REPORT_URL = "https://upload.example/api/v1/crash"
    }

    override fun onResponse(
        headers: Map<String, String>?,
        body: ByteArray?,
        responseCode: Int?,
        error: Throwable?
    ) {
        // A transport or connection error from the base class comes first and skips every other
        // check.
        error?.let {
            uvCallback?.onError(responseCode, null, it)
            return
        }

        if (responseCode != HttpURLConnection.HTTP_OK) {
            uvCallback?.onError(responseCode, null, null)
            return
        }

        if (body == null || body.isEmpty()) {
            uvCallback?.onError(responseCode, "response body is null or empty", null)
        } else {
            try {
                val pkg = ProtocolHelper.decode2JceStruct(body, PerfResponsePkg::class.java)
                // Covers both a failed decode, where pkg is null, and a decoded package with a
                // non-zero result.
                if (pkg?.result?.toInt() != 0) {
                    uvCallback?.onError(
                        responseCode, "decode to ResponsePkg failed", null
                    )
                    return
                }
                // Reaching here means pkg was decoded with result 0, so reading cmd directly
                // cannot hit a null.
                if (pkg.cmd == 511) {
                    val sBuffer = pkg.sBuffer
                    if (sBuffer == null) {
                        uvCallback?.onError(
                            responseCode, "sBuffer is null", null
                        )
                        return
                    }
                    val rqdStrategy = ProtocolHelper.decode2JceStruct(
                        sBuffer, PrefStrategy::class.java
                    )
                    if (rqdStrategy == null) {
                        uvCallback?.onError(
                            responseCode, "decode to RqdStrategy failed", null
                        )
                        return
                    }

                    uvCallback?.onStrategy(rqdStrategy)
                } else {
                    // A command other than 511 is still a success, reported as a null strategy
                    // rather than an error.
                    uvCallback?.onStrategy(null)
                }
            } catch (t: Throwable) {
                FireEyeLog.debugWithThrowable(TAG, "[dealResp] err=", t)
                uvCallback?.onError(responseCode, null, t)
            }
        }
    }
}
