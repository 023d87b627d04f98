/*
 * Reports leaving the app, together with the time spent, which is read from UsageStatsManager. The
 * two entry points differ in where the duration comes from and in the bg flag. A foreground exit
 * uses lastUsageDuration with bg "0", and a background exit uses onceDuration with bg "1". Each
 * one builds a fresh report and sends it at once.
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.report.UsageStatsManager

class ExitReport : BaseReport("appexit", "") {
    companion object {
        const val TAG = "ExitReport"

        val instance: ExitReport by lazy { ExitReport() }

        /**
         * 退出前台
         */
        fun reportExitForeground() {
            var dt = UsageStatsManager.lastUsageDuration
            // A zero or negative duration sends nothing.
            if (dt > 0) {
                ExitReport().apply {
                    putLong("event_dt", dt)

                    putString("bg", "0")

                    report()
                }
            }
        }

        /**
         * 退出后台
         */
        fun reportExitBackground() {
            val dt = UsageStatsManager.onceDuration
            if (dt > 0) {
                ExitReport().apply {
                    putLong("event_dt", dt)

                    putString("bg", "1")

                    report()
                }
            }
        }
    }
}
