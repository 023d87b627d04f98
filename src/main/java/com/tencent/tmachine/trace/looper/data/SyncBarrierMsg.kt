/*
 * Holds a sync barrier's index, block time and optional message snapshot.
 */
package com.tencent.tmachine.trace.looper.data

data class SyncBarrierMsg(
    val index: Int,
    val blockTime: Long,
    val msgDesc: MsgDesc?
)
