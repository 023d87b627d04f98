package com.tencent.tmachine.trace.looper.data

/** The message the looper is dispatching now, and how long it has been running. */
data class RunningRecord(
    val runningTime: Long,
    val desc: String?,
    val msgDesc: MsgDesc?,
)
