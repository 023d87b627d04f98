/*
 * Decides, for each finished request passed in through ReportController, whether to send a sampled
 * cgi event report, and builds that report off the caller's thread. reportRequestResult hands
 * straight to reportRequest, which drops requests with no url or failing shouldReport. It then
 * launches a coroutine on AppScope that works out an opi_cmd string, asks the report module for
 * extras and sends them with the session uid added.
 */
package com.tencent.qqmusic.qplayer.impl.report

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.session.SessionManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.lordaren.cyclone.builder.controller.ReportController
import kotlin.random.Random
import kotlinx.coroutines.launch

class CycloneReportController : ReportController {
    private val tag = "CycloneReportController"
    /**
     * Used only for the per-request sampling draw in shouldReport.
     */
    private val random = Random(SystemClock.elapsedRealtime())

    override fun reportRequestResult(request: Request, response: CommonResponse) {
        reportRequest(request, response)
    }

    /**
     * 是否需要打上报
     */
    private fun shouldReport(url: String): Boolean {
        // Checked first, so while logging is on no url matching or sampling draw happens.
        if (Global.logEnabled) {
            return false
        }
        if (LogUtil.containsBlackListWord(url)) {
            // 命中黑名单
            return false
        }

        // A url containing any of the three stat endpoints or either UrlConfig address gets
        // needReport false, whatever the sample turns out to be.
        val needReport =
            // 过滤数据上报的 cgi
            !(url.contains("https://ct.y.qq.com/stat/fcgi-bin/sdk.fcg") ||
                url.contains("https://stat6.y.qq.com/sdk/fcgi-bin/sdk.fcg") ||
                url.contains("https://stat.y.qq.com/sdk/fcgi-bin/sdk.fcg")) &&
                // 过滤 UrlConfig 中的地址
                !(url.contains(UrlConfig.getMusicUrl(true)) ||
                    url.contains(UrlConfig.selectApiUrl(true)))

        // 再做一层上报概率采样
        val sample = random.nextInt(100)
        // sample is 0..99, so percent is the chance out of 100: the default 30 reports about 30%, 0
        // reports nothing, and 100 or more reports every eligible request.
        val percent = CycloneHelper.getRemoteConfig()?.cgiReportPercent ?: 30
        return needReport && sample < percent
    }

    private fun reportRequest(request: Request, response: CommonResponse) {
        // Requests with no url are dropped before shouldReport runs, so they use no sampling draw.
        val url = request.url ?: return
        if (!shouldReport(url)) {
            return
        }

        AppScope.launch {
            // 获取 opi_cmd
            val opiCmd = if (request.args.method == 1) {
                val customUrl = request.args.customUrl
                if (customUrl != null && customUrl.contains("opi_cmd")) {
                    // customUrl 中带 opi_cmd
                    try {
                        // Reads cgi.opi_cmd from customUrl parsed as JSON, e.g.
                        // {"cgi":{"opi_cmd":"x"}} gives "x"; a missing key gives an empty string,
                        // and a parse error is logged and also gives an empty string.
                        GsonHelper.toJsonObject(customUrl)?.get("cgi")?.asJsonObject?.get("opi_cmd")?.asString ?: ""
                    } catch (e: Exception) {
                        MethodCallLogger.logException(
                            e,
                            "com/tencent/qqmusic/qplayer/impl/report/CycloneReportController\$report\$1",
                            "invokeSuspend"
                        )
                        ""
                    }
                } else {
                    // Without opi_cmd in customUrl, the whole request url is used as the command.
                    url
                }
            } else {
                if (url.contains("opi_cmd")) {
                    // 带 opi_cmd 的 url
                    val query = url.split("?").lastOrNull() ?: ""
                    val opiCmd = if (query.isNotEmpty()) {
                        // The first parameter whose text contains opi_cmd wins, and only its part
                        // after the first '=' is kept, so the example above gives "foo"; a
                        // matching parameter with no '=' is kept whole.
                        query.split("&").firstOrNull {
                            it.contains("opi_cmd")
                        }?.substringAfter("=") ?: ""
                    } else {
                        ""
                    }
                    opiCmd
                } else {
                    url
                }
            }

            // 上报 cgi 事件
            val map = Global.getReportModuleApi().buildReportExtras(request, response, opiCmd)
            if (map != null) {
                // The extras are copied before _uid is added, and an existing _uid key in them is
                // overwritten.
                val params = map.toMutableMap().apply {
                    put("_uid", SessionManager.getSessionChecked().uid)
                }
                BaseReport("cgi", "event_cgi_report").apply {
                    putAll(params)
                    report()
                }
            }
        }
    }
}
