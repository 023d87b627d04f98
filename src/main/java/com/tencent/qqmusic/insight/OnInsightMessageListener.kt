package com.tencent.qqmusic.insight

/** Told by [ConsolePrinter] each time its message table changes. */
interface OnInsightMessageListener {
    fun onInsightMessageUpdate(message: Map<String, LinkedHashMap<String, String>>)
}
