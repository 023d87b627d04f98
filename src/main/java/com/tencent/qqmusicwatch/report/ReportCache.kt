/*
 * Holds reports that WatchReport.report parks until privacy is accepted, until flush sends them.
 * The copy-on-write list lets puts from other threads land without disturbing a flush in progress.
 */
package com.tencent.qqmusicwatch.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import java.util.concurrent.CopyOnWriteArrayList

object ReportCache {
    private val reports = CopyOnWriteArrayList<BaseReport>()

    fun put(report: WatchReport) {
        reports.add(report)
        MLog.f("ReportCache", "put: $report, size: ${reports.size}")
    }

    fun flush() {
        if (reports.isEmpty()) return
        val sent = reports.toList()
        sent.forEach {
            it?.report()
        }
        MLog.f("ReportCache", "reportCache: ${reports.size}")
        // Removes only the snapshot's count from the head, so reports added during the flush stay
        // for the next one.
        reports.subList(0, sent.size).clear()
    }
}
