/*
 * Records one pending message's block time and descriptions.
 */
package com.tencent.tmachine.trace.looper.data

data class PendingRecord(
    val blockTime: Long,
    val desc: String?,
    val msgDesc: MsgDesc?,
) {
    var msgCount: Int = 1

    /**
     * Written by hand so that msgCount, a body property, also appears in the output.
     */
    override fun toString(): String {
        return "PendingRecord(blockTime=$blockTime, msgCount=$msgCount, desc=$desc, msgDesc=$msgDesc)"
    }
}
