/*
 * Reports failed player commands, but only the "pause" command named in parameter 1. It sends a
 * "pause-error" insight report at level W carrying parameter 0, or 0 when that is not an Int.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.model.insight.IPlayerCommandErrorLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class PlayerCommandErrorLogic : IPlayerCommandErrorLogic {
    override fun handleFunction(data: MethodCallData?, value: Any?): Any? {
        val arg1 = (data?.params?.get(0) as? Int ?: 0)
        val arg2 = (data?.params?.get(1) as? String ?: "")
        if (arg2 == "pause") {
            val report = BaseInsightReport(
                "pause-error",
                level = InsightLevel.W
            )
            report.putInt("int1", arg1)
            report.report()
        }
        return value
    }
}
