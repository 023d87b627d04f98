/*
 * Implements the SDK report APIs on top of the shared upload handler. ClickExpoReport builds click
 * and exposure events, which are sent on AppScope. reportEvent stamps a copy of the caller's map
 * with time, event id and device fields, serializes it to JSON, and passes it either to the upload
 * handler or, outside the SDK init process, to reportProxy. buildReportExtras turns one network
 * request and its response into a CGI metrics map, using common params cached for five seconds.
 * reportError reads its JSON as an upload config and installs it on the default handler, while the
 * page-from bean is simply held for callers.
 */
package com.tencent.qqmusic.qplayer.report

import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.report.AbsDataUploadHandler
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.report.ReportApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.getIpAddress
import com.tencent.qqmusic.openapisdk.core.report.PageFromBean
import com.tencent.qqmusic.openapisdk.core.report.ReportApi
import com.tencent.qqmusic.openapisdk.core.report.ReportDataBean
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.RandomUtilKt.randomDigits
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.report.report.ClickExpoReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.Network
import com.tencent.qqmusicplayerprocess.network.base.Request
import kotlinx.coroutines.launch

/**
 * reportProxy is used only when reporting from a process other than the SDK init process.
 */
class ReportApiImpl(val reportProxy: IReportProxy? = null) : ReportApi,
    ReportApiInner {

    val tag = "ReportApiImpl"
    private var pageFrom: PageFromBean? = null
    /**
     * Pairs the build time in milliseconds with the cached common params; the zero start time
     * means the first call always rebuilds them.
     */
    private var paramCache = 0L to mapOf<String, Any>()
    override fun getPageFrom(): PageFromBean? {
        return pageFrom
    }

    override fun reportExposureEvent(dataBean: ReportDataBean) {
        // Runs on AppScope so the caller does not wait for the report. The true flag marks an
        // exposure, and the false flag in reportClickEvent marks a click.
        AppScope.launch {
            ClickExpoReport.buildReport(dataBean, true).report()
        }
    }

    override fun reportEvent(data: Map<String, String>, isQuality: Boolean) {
        handleLogic(data, isQuality, Global.uploadHandler)
    }

    override fun buildReportExtras(request: Request, response: CommonResponse, commandDid: String) = getReportStr(request, response, commandDid)

    override fun reportError(json: String?) {
        // A null string is ignored.
        json ?: return
        // JSON that does not parse to MusicDataUploadConfig is ignored, as is any handler that is
        // not a DefaultMusicDataReportHandler.
        GsonHelper.safeFromJson(json, MusicDataUploadConfig::class.java)?.let {config ->
            val handler = Global.uploadHandler
            if(handler is DefaultMusicDataReportHandler) {
                handler.updateStaticConfig(config)
            }
        }
    }

    override fun reportClickEvent(dataBean: ReportDataBean) {
        AppScope.launch {
            ClickExpoReport.buildReport(dataBean, false).report()
        }
    }

    override fun setPageFrom(pageFrom: PageFromBean?) {
        this.pageFrom = pageFrom
    }



    private fun getCommonParams(flush : Boolean = false): Map<String, Any> {
        val now = System.currentTimeMillis()
        // Within 5000 ms of the last build, the same map is returned unless flush is set: if it
        // was built at 0, a call at 4000 reuses it and a call at 6000 rebuilds it.
        if (now - paramCache.first <= 5000 && !flush) {
            return paramCache.second
        }
        val map = hashMapOf<String, Any>()
        map["_appid"] = "miniplayer"
        map["_uid"] = ""
        map["_account_source"] = 0
        map["_mnc"] = 0
        map["_network_type"] = getNetworkType()
        map["_os_version"] = "android ${Build.VERSION.RELEASE}".trim()
        map["_app_version"] = Global.getVersionName()
        map["_sdk_version"] = "${Build.VERSION.SDK_INT}"
        map["_platform"] = "android"
        map["_app"] = UtilContext.getContext().packageName
        map["_userip"] = getIpAddress().orEmpty()
        paramCache = now to map

        return map
    }

    // Maps the APN type code to the network type value used in reports
    private fun getNetworkType(): Int {
        // Codes not listed map to 0, and 1024 and 1025 both map to 5.
        return when (ApnManager.getApnType()) {
            1000 -> {
                -1
            }
            1030 -> {
                1
            }
            1021 -> {
                2
            }
            1022 -> {
                3
            }
            1023 -> {
                4
            }
            1024, 1025 -> {
                5
            }
            else -> 0
        }
    }

    private fun getReportStr(req: Request, resp: CommonResponse, commandid: String) : Map<String, Any>? {
        // If reading the app id throws, the report is still built, with the channel set to
        // UNKNOWN.
        val channelId = try {
            Global.opiAppId
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/ReportApiImpl", "getReportStr")
            "UNKNOWN"
        }
        return try {
            val reportParam = hashMapOf<String, Any>()
            reportParam["indicator"] = "cgi"
            // putAll copies the cached params, so the keys added below go into this map and not
            // into the cache.
            reportParam.putAll(getCommonParams())
            reportParam["commandid"] = commandid
            val totalTime = resp.timeInfo.getTotalTime()
            reportParam["tmcost"] = totalTime
            // Both cost fields carry the same total time taken from the response timing.
            reportParam["successcost"] = totalTime
            reportParam["reqsize"] = resp.requestLength
            reportParam["rspsize"] = resp.responseLength
            // Status values that Network.isNetworkCode accepts count as success and report 0; any
            // other status reports the response error code.
            reportParam["resultcode"] = if (Network.isNetworkCode(resp.status)) 0 else resp.errorCode
            reportParam["wns"] = if (req.useBackup) 1 else 0
            reportParam["errmsg"] = resp.errorMessage
            reportParam["serverip"] = req.host ?: ""
            reportParam["_channelid"] = channelId
            // The request URL is attached only when the result code is not 0.
            if (reportParam["resultcode"] != 0) {
                reportParam["protocol"] = req.url
            }
            reportParam
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/ReportApiImpl", "getReportStr")
            MLog.i(tag, "error when generate param: $e")
            // Any failure while collecting fields yields null instead of a partial map.
            null
        }
    }

    private fun handleLogic(data: Map<String, String>, isQuality: Boolean, uploadHandler: AbsDataUploadHandler) {
        // Works on a copy, so the caller's map is left unchanged; the fields set below overwrite
        // any caller values with the same names.
        val reportData = data.toMutableMap()
        if (reportData.containsKey("key")) {
            // A caller-supplied key field only triggers a warning; the event is still sent.
            QLog.w(tag, "primary key conflict!")
        }
        // One NTP-based timestamp is reused for _opertime, c_opertime and the start of event_id,
        // so all three match.
        val currentTime = NTPTimeManager.INSTANCE.getCurrentTimeMillis().toString()
        reportData["_opertime"] = currentTime
        reportData["_userip"] = ""
        val uid = DeviceInfoManager.getDeviceUniqueTail()
        // event_id joins the timestamp, the device tail and six random digits with no separators:
        // time T and tail D give T, then D, then six digits.
        reportData["event_id"] = "$currentTime$uid${randomDigits(6)}"
        reportData["c_opertime"] = currentTime
        reportData["c_event_type"] = if (isQuality) "1" else "0"
        reportData["c_qimei36"] = DeviceInfoManager.getQ36Value()
        val reportStr = try {
            GsonUtils.toJsonString(reportData)
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/ReportApiImpl", "handleLogic")
            QLog.e(tag, "failed to parse reportData", e)
            // If serialization fails, the event is logged and dropped.
            return
        }
        // In the SDK init process, quality events go to addData2Network and all other events go to
        // addData2File; in any other process, the JSON is handed to reportProxy.
        if (Global.isSdkInitProcess()) {
            if (isQuality) {
                uploadHandler.addData2Network(reportStr)
            } else {
                uploadHandler.addData2File(reportStr)
            }
        } else {
            // When reportProxy is null, the event is only logged and not stored.
            reportProxy?.report(isQuality, reportStr) ?: QLog.i(tag, "report reportProxy is null")
        }
    }
}
