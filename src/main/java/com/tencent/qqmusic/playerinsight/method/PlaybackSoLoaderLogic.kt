package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusicsdk.instght.IPlaybackSoLoaderLogic

class PlaybackSoLoaderLogic : IPlaybackSoLoaderLogic {
    override fun handleFunction(data: MethodCallData?, value: Any?): Any? {
        // Anything other than a Boolean true, including null, counts as failure.
        val success = (data?.params?.get(0) as? Boolean) == true
        val currentUrl = (data?.params?.get(1) as? String) ?: ""

        val report = data?.params?.get(3) as? String ?: ""

        val result = if (success) {
            "success" to InsightLevel.I
        } else {
            ConsolePrinter.logMessage(
                TAG,
                report,
                InsightLevel.E,
                true,
                "PlaybackSoLoadFail"
            )
            "fail" to InsightLevel.E
        }

        // Falls back to -1 when parameter 2 is not an Int.
        val tag2Value = (data?.params?.get(2) as? Int) ?: -1

        val insightReport = BaseInsightReport("so-loader-insight", level = result.second)
        insightReport.putString("str1", currentUrl)
        insightReport.putString("str2", result.first)
        insightReport.putString("str3", report)
        insightReport.putInt("int1", tag2Value)
        insightReport.report()
        return value
    }

    companion object {
        private const val TAG = "PlaybackSoLoaderLogic"
    }
}
