/*
 * Logger tagged "CosUpload" whose output goes through the proxy that CosLoggerHelper holds when
 * this object is first initialized; both helpers prefix each message with the login id.
 */
package com.tencent.qqmusic.openapisdk.cosupload

import com.tencent.qqmusic.component.log.Logger

object CosLogger : Logger("CosUpload") {
    init {
        setProxy(CosLoggerHelper.proxy)
    }

    /**
     * Always logs at error level, even without a cause; the cause variant is used only when error
     * is non-null.
     */
    fun logMessage(tag: String, loginId: Int, msg: String, error: Throwable? = null) {
        if (error == null) {
            error(tag, "[id=$loginId]${msg}")
        } else {
            errorWithCause(tag, "[id=$loginId]${msg}", error)
        }
    }

    fun logInfo(tag: String, loginId: Int, msg: String) {
        info(tag, "[id=$loginId]${msg}")
    }
}
