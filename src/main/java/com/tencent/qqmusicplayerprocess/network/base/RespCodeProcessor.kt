/*
 * Pairs a response code with print and retry switches and a handle() action, with factories for a
 * no-op processor and a log-only one.
 */
package com.tencent.qqmusicplayerprocess.network.base

import com.lordaren.cyclone.CycloneLog

abstract class RespCodeProcessor {
    /**
     * Int.MIN_VALUE marks a code that was never assigned, and printOnly logs it as is.
     */
    var code: Int = Int.MIN_VALUE
    var printEnabled: Boolean = true
    var retryEnabled: Boolean = true

    abstract fun handle()

    companion object {
        private const val TAG = "RespCodeProcessor"

        fun empty(): RespCodeProcessor {
            return object : RespCodeProcessor() {
                override fun handle() {}
            }
        }

        fun printOnly(msg: String): RespCodeProcessor {
            return object : RespCodeProcessor() {
                override fun handle() {
                    CycloneLog.defaultInstance.info(TAG, "[onHandle] code:$code, $msg")
                }
            }
        }
    }
}
