/*
 * A log event whose code and payload come straight from the constructor, and which stays public
 * unless isPublicFlag is false.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent

class LogEvent(private val type: Int, private val payload: Any? = null, isPublicFlag: Boolean = true) :
    BaseBusinessEvent(isPublicFlag) {
    companion object {
        const val TAG = "LogEvent"
        const val CODE_START = 3000

        const val CODE_LIMIT = 40001
    }

    /**
     * The constructor's type is used as the event code.
     */
    override fun getCode(): Int = type
    override fun getTag(): String = TAG
    override fun getPayload(): Any? = payload
}
