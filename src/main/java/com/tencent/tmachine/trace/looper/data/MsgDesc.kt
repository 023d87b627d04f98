/*
 * Copies a Message's fields into a plain value, turning obj, target and callback into strings so
 * the record keeps no reference to those objects.
 */
package com.tencent.tmachine.trace.looper.data

import android.os.Message

data class MsgDesc(
    val what: Int,
    val arg1: Int,
    val arg2: Int,
    val obj: String?,
    val target: String?,
    val callback: String?,
) {
    companion object {

        @JvmStatic
        fun fromMessage(message: Message?): MsgDesc? {
            // A null message yields null rather than an empty description.
            if (message == null) return null
            return MsgDesc(
                message.what,
                message.arg1,
                message.arg2,
                message.obj?.toString(),
                message.target?.toString(),
                message.callback?.toString()
            )
        }
    }
}
