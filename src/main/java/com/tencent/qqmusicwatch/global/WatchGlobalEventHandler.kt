/*
 * Logs every MsgEvent passed in. The when on msgId has no branches, so no event triggers any
 * further action.
 */
package com.tencent.qqmusicwatch.global

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.event.MsgEvent

/**
 * 全局事件处理器
 */
object WatchGlobalEventHandler {

    const val TAG = "WatchGlobalEventHandler"

    fun handleEvent(event: MsgEvent) {
        MLog.f(TAG, "handleEvent: $event")
        when (event.msgId) {
        }
    }
}
