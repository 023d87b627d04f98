/*
 * Pairs a key pending message's block time and description with an optional message snapshot.
 */
package com.tencent.tmachine.trace.looper.data

data class KeyPendingMsg(
    val blockTime: Long,
    val desc: String,
    val msgDesc: MsgDesc?
)
