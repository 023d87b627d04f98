/*
 * Listens to a flow of network errors and shows a toast for most of them. errorFlowUseCase must be
 * assigned first, and then initEventFlow is called to start collecting on the UI scope.
 */
package com.tencent.qqmusicwatch.global

import android.widget.Toast
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetNetWorkErrorFlowUseCase
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.scope.WatchScope

object NetWorkErrorMsgHandle {
    private val tag = "NetWorkErrorMsgHandle"
    /**
     * If this is still null when the launched coroutine runs, the safe call skips collection
     * entirely and no errors are shown.
     */
    var errorFlowUseCase: GetNetWorkErrorFlowUseCase? = null
    fun initEventFlow() {

        WatchScope.launchUI {
            errorFlowUseCase?.getNetworkErrorFlow()?.collect {
                MLog.f(tag, "[initEventFlow] code $it")
                // Matches on substrings of the pair's second value. A null second value fails both
                // checks and gets the generic toast.
                when {
                    it.second?.contains("10701") == true -> {
                        // 该错误码不提示
                    }

                    it.second?.contains("100500") == true -> {
                        Toast.makeText(MusicApplication.getContext(), "搜索失败", Toast.LENGTH_SHORT).show()
                    }

                    else -> {
                        Toast.makeText(MusicApplication.getContext(), "网络请求发生错误，请稍后再试", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }
}
