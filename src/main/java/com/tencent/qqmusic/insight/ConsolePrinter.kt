/*
 * Routes SDK insight logging and keeps a keyed store of messages for the debug panel. logMessage
 * sends a message to MLog at the chosen level, passes errorCode to the component's setSessionId,
 * and then may echo the message through logDebug. logDebug prints to logcat only in debug mode,
 * under a cached prefixed tag. putMessage and removeMessage edit the shared map and then push the
 * whole live map to the registered listener.
 */
package com.tencent.qqmusic.insight

import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.ConcurrentHashMap

public object ConsolePrinter {
    private val tagCache: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    private val insightMessages: ConcurrentHashMap<String, LinkedHashMap<String, String>> =
        ConcurrentHashMap()

    public const val coreTag: String = "CORE_MSG"

    public const val printerPrefix: String = "QQMusicConsolePrinter"

    private var listener: OnInsightMessageListener? = null

    public fun getMessages(): Map<String, LinkedHashMap<String, String>> = insightMessages

    public fun notifyListener() {
        listener?.onInsightMessageUpdate(insightMessages)
    }

    public fun logDebug(tag: String = "", msg: String) {
        if (msg.isEmpty()) {
            return
        }
        // Builds the tag once for each distinct input, so tag "Player" becomes
        // "QQMusicConsolePrinter-Player". If two threads race, putIfAbsent keeps the first stored
        // value and both threads use it.
        val printTag = tagCache[tag] ?: run {
            val t = "$printerPrefix-$tag"
            tagCache.putIfAbsent(tag, t) ?: t
        }
        if (SDKInsight.config.isDebugMode) {
            Log.d(printTag, msg)
        }
    }

    public fun logMessage(
        tag: String,
        msg: String,
        isInfoLevel: InsightLevel,
        printConsole: Boolean = true,
        errorCode: String = msg,
    ) {
        if (msg.isEmpty()) {
            return
        }
        when (isInfoLevel) {
            InsightLevel.E -> {
                MLog.moduleError(coreTag, tag, msg)
            }

            InsightLevel.I -> {
                MLog.moduleInfo(coreTag, tag, msg)
            }

            InsightLevel.V -> {
                MLog.moduleVerbose(coreTag, tag, msg)
            }

            InsightLevel.W -> {
                MLog.moduleWarn(coreTag, tag, msg)
            }

            else -> {

            }
        }
        // errorCode defaults to msg, so when the caller gives no errorCode, the message text
        // itself is passed on.
        SDKInsight.componentIntf.setSessionId(errorCode)
        if (printConsole) {
            logDebug(tag, msg)
        }
    }

    public fun removeMessage(key: String) {
        insightMessages.remove(key)
        notifyListener()
    }

    public fun putMessage(key: String, value: LinkedHashMap<String, String>) {
        insightMessages[key] = value
        notifyListener()
    }

    /**
     * Passing null keeps the previous listener but empties the message store.
     */
    public fun setListener(listener: OnInsightMessageListener?) {
        if (listener != null) {
            this.listener = listener
        } else {
            insightMessages.clear()
        }
    }
}
