/*
 * Decides which log messages are printed. containsBlackListWord rejects null or empty messages and
 * any message containing a blacklisted word. putIfInBlackList records a rid only when the message
 * equals a blacklisted word exactly, and isRidNeedPrint then rejects messages that mention a
 * recorded rid. The rid list is shared state, guarded by synchronized(this), and is capped at
 * MAX_RID_COUNT.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.logging.MLog

object LogUtil {
    private const val TAG = "LogUtil"
    private const val MAX_RID_COUNT = 100
    private val BLACK_LIST = listOf("getRoomMsg", "GetRoomMsg")
    private val printedRids = ArrayList<Int>(MAX_RID_COUNT)

    /**
     * The match is a case-sensitive substring test, so "xgetRoomMsgy" counts.
     */
    fun containsBlackListWord(message: String?): Boolean {
        if (message.isNullOrEmpty()) {
            return true // 为空直接返回不打印
        }
        for (item in BLACK_LIST) {
            if (message.contains(item)) {
                return true
            }
        }
        return false
    }

    fun isRidNeedPrint(message: String): Boolean {
        try {
            synchronized(this) {
                for (rid in printedRids) {
                    // The negative lookahead stops rid=12 from matching "rid=123". A new Regex is
                    // built for each stored rid on every call.
                    if (Regex("rid=$rid(?!\\d)").containsMatchIn(message)) {
                        return false
                    }
                }
                return true // 默认可以打印
            }
        } catch (e: Exception) {
            MLog.i(TAG, "isRidNeedPrint err: $e")
        }
        return true
    }

    fun putIfInBlackList(message: String?, rid: Int) {
        try {
            message ?: return
            // Unlike containsBlackListWord, this needs the whole message to equal a list entry.
            if (isBlackListed(message)) {
                synchronized(this) {
                    // A rid that is already recorded is not added again.
                    if (!printedRids.contains(rid)) {
                        if (printedRids.size >= MAX_RID_COUNT) {
                            // When the list holds 100 entries, the 50 oldest are dropped before
                            // adding, so the size never passes 100.
                            printedRids.subList(0, MAX_RID_COUNT / 2).clear() // 达到size之后移除一半
                        }
                        printedRids.add(rid)
                    }
                }
            }
        } catch (e: Exception) {
            MLog.i(TAG, "putIfInBlackList err: $e")
        }
    }

    fun isBlackListed(message: String?): Boolean {
        if (message.isNullOrEmpty()) {
            return false
        }
        return BLACK_LIST.contains(message)
    }
}
