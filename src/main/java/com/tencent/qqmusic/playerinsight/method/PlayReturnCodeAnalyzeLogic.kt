/*
 * Explains the return codes of monitored play-related SDK calls. handleFunction skips calls with
 * no non-negative duration and calls that returned 0, then prints the method name, call time, code
 * and a tip. getPlayFunctionCodeTip builds that tip from the code description; for playSongs it
 * substitutes the start song's unplayable reason. PlaySetAnalyzeLogic subclasses this class to
 * reuse the tip.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic
import com.tencent.qqmusic.playerinsight.util.NetRequestPrinter
import com.tencent.qqmusic.playerinsight.util.errorCodeDescription
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * 解析返回的各种错误码
 */
open class PlayReturnCodeAnalyzeLogic : IPlayReturnCodeAnalyzeLogic {

    fun getPlayFunctionCodeTip(data: MethodCallData?): String? {
        data ?: return null
        // A null or non-numeric return object is looked up as -1.
        val code = (data.returnObject as? Number)?.toInt() ?: -1
        var msg = code.errorCodeDescription()
        if (data.methodName == "playSongs") {
            val param = data.params?.getOrNull(0) as? PlayParam
            // An out-of-range start position yields null, which keeps the code description.
            val songInfo = param?.songList?.getOrNull(param.startPos)
            val unplayableMsg = songInfo?.unplayableMsg
            if (unplayableMsg != null) {
                msg = "歌曲【${songInfo.songName}】无法播放，原因：$unplayableMsg"
            }
        }
        return msg
    }

    override fun handleFunction(data: MethodCallData?, value: Any?): Any? {
        if ((data?.duration ?: -1L) < 0L) {
            return value
        }
        // The code is parsed from the return object's string form. A null or non-numeric result
        // therefore gives a null code, which is still logged.
        val code = data?.returnObject?.toString()?.toIntOrNull()
        if (code == 0) {
            return value
        }
        val msg = getPlayFunctionCodeTip(data)
        data ?: return value

        ConsolePrinter
            .logDebug(
                msg = "方法 ${data.methodName}" +
                        "\n       调用时间:${NetRequestPrinter.DateUtils.formatTimestamp(data.callTime)}" +
                        "\n       执行结果为 $code " +
                        "\n结果解析及建议\n        " +
                        msg
            )
        return value
    }
}
