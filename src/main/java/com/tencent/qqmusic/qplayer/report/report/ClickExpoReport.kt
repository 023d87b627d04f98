/*
 * Builds a click or exposure event from a ReportDataBean. The superclass call picks the event name
 * from the device type in Global.deviceConfig each time an instance is constructed. buildReport
 * then fills fixed action, song and source keys, optional trace, abt and ext, the caller's extras,
 * and the str1–str5 and int1–int5 slots. The caller gets the filled report back and sends it
 * itself.
 */
package com.tencent.qqmusic.qplayer.report.report

import android.text.TextUtils
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.core.report.PageFromBean
import com.tencent.qqmusic.openapisdk.core.report.ReportDataBean

class ClickExpoReport : BaseReport(if (isTargetDevice()) "gaode_expclk" else "clkexp", "event_miniplayerclkexpo") {

    companion object {

        /**
         * Device type 1 selects "gaode_expclk" as the event name; any other value selects
         * "clkexp".
         */
        fun isTargetDevice(): Boolean = Global.deviceConfig.deviceType == 1

        fun buildReport(bean: ReportDataBean, isExpose: Boolean) = ClickExpoReport().apply {
            putLong("action_id", bean.actionId)
            // Exposure is coded 2 and click 1, so isExpose = true gives action_type 2.
            putInt("action_type", if (isExpose) 2 else 1)
            putString("song_id", bean.songMid)
            // A null songId is sent as 0.
            putLong("content_id", bean.songId ?: 0)

            // Both source fields are skipped when no page-from is available.
            Global.getReportModuleApi().getPageFrom()?.let {
                putInt("source_type", it.type)
                putString("source_id", it.itemId)
            }

            if (!TextUtils.isEmpty(bean.trace)) {
                putString("trace", bean.trace)
            }
            if (!TextUtils.isEmpty(bean.abt)) {
                putString("abt", bean.abt)
            }
            if (!TextUtils.isEmpty(bean.ext)) {
                putString("ext", bean.ext)
            }

            //put extra data
            if (bean.extra.isNotEmpty()) {
                // Each slot below is written only when non-null, so an absent value leaves no key
                // at all.
                putAllExtras(bean.extra)
            }
            bean.str1?.let {
                putString("str1", it)
            }
            bean.str2?.let {
                putString("str2", it)
            }
            bean.str3?.let {
                putString("str3", it)
            }
            bean.str4?.let {
                putString("str4", it)
            }
            bean.str5?.let {
                putString("str5", it)
            }
            bean.int1?.let {
                putInt("int1", it)
            }
            bean.int2?.let {
                putInt("int2", it)
            }
            bean.int3?.let {
                putInt("int3", it)
            }
            bean.int4?.let {
                putInt("int4", it)
            }
            bean.int5?.let {
                putInt("int5", it)
            }
        }
    }

}
