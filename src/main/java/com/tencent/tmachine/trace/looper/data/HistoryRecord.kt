package com.tencent.tmachine.trace.looper.data

/** A message the looper has already dispatched: how long it took (wall and cpu time) and what it was. */
data class HistoryRecord(
    val wallTime: Long,
    val cpuTime: Long,
    val desc: String?,
    val msgDesc: MsgDesc?,
)
