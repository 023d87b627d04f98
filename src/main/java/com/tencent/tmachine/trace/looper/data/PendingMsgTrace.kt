package com.tencent.tmachine.trace.looper.data

/**
 * 待处理消息追踪。
 *
 * @property pendingRecordList 当前队列的Pending调度记录
 * @property pendingMsgCnt number of pending msg in msgQueue
 * @property syncBarrierMsgList 当前队列的同步屏障消息
 * @property keyPendingMsgList 队列中的关键Pending消息
 */
data class PendingMsgTrace(
    val pendingRecordList: List<PendingRecord>?,
    val pendingMsgCnt: Int,
    val syncBarrierMsgList: List<SyncBarrierMsg>?,
    val keyPendingMsgList: List<KeyPendingMsg>?
)
