package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.mediaplayer.ILog

/**
 * warn, error, d, i and w go to MLog, while e and errorFormat go to ConsolePrinter. A null tag or message
 * becomes an empty string only on the ConsolePrinter path.
 */
class PlayTrackLogProxyImpl : ILog {

    override fun warn(tag: String?, msg: String?, throwable: Throwable?) {
        MLog.t(tag, msg, throwable)
    }

    override fun error(tag: String?, throwable: Throwable?) {
        MLog.l(tag, throwable)
    }

    override fun errorFormat(tag: String?, msg: String?, vararg args: Any?) {
        ConsolePrinter.logMessage(tag.orEmpty(),
            if (args.isEmpty()) msg.orEmpty() else msg.orEmpty().format(*args),
            InsightLevel.E)
    }

    override fun d(tag: String?, msg: String?) {
        MLog.f(tag, msg)
    }

    override fun e(tag: String?, msg: String?) {
        // This two-argument e goes through logDebug, whereas the three-argument overload logs at
        // InsightLevel.E.
        ConsolePrinter.logDebug(tag.orEmpty(), msg.orEmpty())
    }

    override fun i(tag: String?, msg: String?) {
        MLog.r(tag, msg)
    }

    override fun w(tag: String?, msg: String?) {
        MLog.I(tag, msg)
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        ConsolePrinter.logMessage(tag.orEmpty(), msg.orEmpty(),
            InsightLevel.E)
    }
}
