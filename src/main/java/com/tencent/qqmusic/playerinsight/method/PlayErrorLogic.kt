/*
 * Turns a monitored play-error call into a console error line and a "play-error" insight report at
 * level W. Parameter 0 is an integer kind that picks the soft or hard play label, and parameter 1
 * is a string holding the error code. The kind, the code and the label all go into the report, and
 * the passed value is returned unchanged.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusicsdk.instght.IPlayErrorLogic

class PlayErrorLogic : IPlayErrorLogic {

    private fun isSoftError(code: Int): Boolean {
        return code == 4
    }

    override fun handleFunction(data: MethodCallData?, value: Any?): Any? {
        val arg1 = data?.params?.get(0)
        // A kind of 4 gives soft_play; any other value, including a non-Int that becomes 0, gives
        // hard_play.
        val arg1Value = arg1 as? Int ?: 0
        val arg2 = data?.params?.get(1)
        val errCodeStr = if (arg2 is String) arg2 else null
        // A null, non-string or non-numeric parameter 1 becomes 0. For example, "abc" reports 0,
        // while the logged text still shows errCodeStr = abc.
        val errCode = errCodeStr?.toIntOrNull() ?: 0
        val playType = if (isSoftError(arg1Value)) SOFT_PLAY else HARD_PLAY
        val errMsg = "errCodeStr = $errCodeStr, errCode = $errCode"
        ConsolePrinter.logMessage(TAG, errMsg, InsightLevel.E, true, TAG)
        val report = BaseInsightReport(
            "play-error",
            level = InsightLevel.W
        )
        report.putInt("int1", arg1Value)
        report.putInt("int2", errCode)
        report.putString("str1", playType)
        report.report()
        return value
    }

    companion object {
        private const val TAG = "PlayErrorLogic"
        private const val SOFT_PLAY = "soft_play"
        private const val HARD_PLAY = "hard_play"
    }
}
