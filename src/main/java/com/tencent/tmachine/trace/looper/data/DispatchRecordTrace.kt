/*
 * Holds one dispatch snapshot; history, running and pending records are fixed at construction,
 * while the other fields are assigned afterwards.
 */
package com.tencent.tmachine.trace.looper.data

/**
 * Only the three constructor values take part in the generated equals, hashCode and toString.
 */
data class DispatchRecordTrace(
    val historyRecordList: List<HistoryRecord>?,
    val runningRecord: RunningRecord?,
    val pendingRecordList: List<PendingRecord>?,
) {
    /** 第几次调度 */
    var dispatchCount: Int = 0

    /** 同步屏障消息列表 */
    var syncBarrierMsgList: List<SyncBarrierMsg>? = null

    /** 关键Pending消息列表 */
    var keyPendingMsgList: List<KeyPendingMsg>? = null
}
