/*
 * A transaction event with a caller-chosen code and optional data, and its single code constant is
 * 2000.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent

/**
 * Unlike LoginEvent and LogEvent, this event has no flag parameter, so it is always public.
 */
class TransactionEvent(private val code: Int, private val data: Any? = null) : BaseBusinessEvent(true)  {
    companion object {
        const val TAG = "Transaction"

        const val CODE_TRANSACTION = 2000
    }

    override fun getCode(): Int = code
    override fun getTag(): String = TAG
    override fun getPayload(): Any? = data
}
