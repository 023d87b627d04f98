/*
 * Sends network library log calls to MLog after filtering them. Each LogProxy method first asks
 * checkLoggable. Tags containing "cyclone" print only if LogUtil.isRidNeedPrint accepts the
 * message. Other tags always print, except debug calls, which follow debugEnabled. The error
 * overload that takes a throwable skips this check.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.tencent.qqmusic.component.log.Logger
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import java.net.SocketTimeoutException

/**
 * @className: QQMusicLogHelper
 * @description: 日志帮助类
 */

object QQMusicLogHelper {
    /**
     * Read once when the object is initialised, so later changes to Global.logEnabled are not
     * picked up.
     */
    val debugEnabled: Boolean = Global.logEnabled
    fun checkLoggable(tag: String, outPut: String, default: Boolean = false): Boolean {
        return if (tag.contains("cyclone")) {
            LogUtil.isRidNeedPrint(outPut)
        } else {
            if (default) debugEnabled else true
        }
    }

    var logProxy : Logger.LogProxy = object : Logger.LogProxy {
        override fun d(tag: String, msg: String) {
            if (checkLoggable(tag, msg, true)) {
                MLog.debug(tag, msg)
            }
        }

        override fun i(tag: String, msg: String) {
            if (checkLoggable(tag, msg)) {
                MLog.info(tag, msg)
            }
        }

        override fun e(tag: String, msg: String) {
            if (checkLoggable(tag, msg)) {
                MLog.error(tag, msg)
            }
        }

        override fun e(tag: String, msg: String, e: Throwable) {
            // Timeouts are logged without the stack trace; any other throwable keeps it.
            if (e is SocketTimeoutException) {
                MLog.error(tag, msg)
            } else {
                MLog.error(tag, msg, e)
            }
        }

    }
}
