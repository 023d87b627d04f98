/*
 * Sends player analytics events to a proxy if one was set, or else to the service's default
 * interface. Any exception is logged and swallowed, so callers never see a reporting failure.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.os.Bundle
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.sdklog.SDKLog

object PlayerReport {

    const val TAG = "PlayerReport"

    const val INIT_PERFORMANCE_EVENT = "initPlayListPerformance"
    const val LIST_SIZE_KEY = "listSize"
    const val COST_KEY = "cost"

    private var dataReportProxy : IDataReportProxy? = null

    fun dataReport(eventCode: String, bundle: Bundle?) {
        try {
            if (dataReportProxy != null) {
                dataReportProxy?.reportData(eventCode, bundle)
            } else {
                QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().reportData(eventCode, bundle)
            }
            // This is logged only after the report call returns without throwing.
            SDKLog.i(TAG, "dataReport eventCode = $eventCode, bundle = $bundle")
        } catch (e: Exception) {
            MLog.i(TAG, e.toString())
        }
    }

    fun reportPlayErrorTimes(errorTimes: Int) {
        val bundle = Bundle()
        bundle.putString("playErrorTimes", errorTimes.toString())
        // The error count is sent as a string under the closeP2P event.
        dataReport("closeP2P", bundle)
    }

    fun setDataReportProxy(dataReport: IDataReportProxy) {
        // Outside the main process the proxy is ignored, so reports there always take the fallback
        // path. Once set, the proxy cannot be cleared.
        if (ProcessUtil.isMainProcess(UtilContext.getApp())) {
            dataReportProxy = dataReport
        }
    }

}
