package com.lordaren.fireeye.lib.base.report.upload

import android.os.Handler
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper
import com.lordaren.fireeye.lib.base.report.IReporter
import com.lordaren.fireeye.lib.base.report.ReportData

/**
 * Encodes reports into one performance request and posts its upload on the handler. The result
 * carries the state of the (first) report.
 */
class FireEyeNetReporter(private val handler: Handler) : IReporter {

    override fun report(data: ReportData, callback: IReporter.ReportCallback?): Boolean =
        reportBatch(listOf(data), callback)

    override fun reportBatch(data: List<ReportData>, callback: IReporter.ReportCallback?): Boolean {
        val first = data.firstOrNull() ?: return false
        val request = ProtocolHelper.buildPerfRequest(Global.application, data)
        val bytes = request?.let { ProtocolHelper.encodeJceStruct(it) }
        if (bytes == null) {
            callback?.onError(null, "build request failed", first.state, null)
            return false
        }
        return handler.post(PerfReportUpload(bytes, first, callback))
    }
}
