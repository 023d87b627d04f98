/*
 * Logs play-error callbacks. When parameter 0 names the song-play-error event, it reads the
 * integer "code" from the Bundle in parameter 1 and prints it with its decoded description to the
 * debug console. The passed value is returned unchanged.
 */
package com.tencent.qqmusic.playerinsight.method

import android.os.Bundle
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.insight.IPlayErrorCodeLogic
import com.tencent.qqmusic.playerinsight.util.errorCodeDescription
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class PlayErrorCodeLogic : IPlayErrorCodeLogic {

    private fun coverErrorCode(code: Int) : String = code.errorCodeDescription()

    override fun handleFunction(data: MethodCallData?, value: Any?): Any? {
        val event :String = (data?.params?.get(0)) as? String ?: ""
        if (event == "API_EVENT_SONG_PLAY_ERROR") {
            val arg = (data?.params?.get(1)) as? Bundle
            // A missing Bundle or key gives 0, so such calls print nothing.
            val code = arg?.getInt("code", 0) ?: 0
            if (code != 0) {
                ConsolePrinter
                  .logDebug(msg = "回调状态错误结果为 $code \n" +
                    "结果解析及建议\n        " +
                    coverErrorCode(code)
                  )
            }
        }
        return value
    }
}
