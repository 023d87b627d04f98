/*
 * Supplies the Logger.LogProxy that CosLogger installs at startup, forwarding debug, info, error
 * and error-with-cause calls to the matching MLog methods.
 */
package com.tencent.qqmusic.openapisdk.cosupload

import com.tencent.qqmusic.component.log.Logger
import com.tencent.qqmusic.innovation.common.logging.MLog

internal object CosLoggerHelper {
    /**
     * CosLogger reads this only in its init block, so a proxy assigned after CosLogger is
     * initialized does not change where CosLogger's output goes.
     */
    var proxy: Logger.LogProxy = object : Logger.LogProxy {
        override fun d(tag: String, message: String) {
            MLog.debug(tag, message)
        }

        override fun e(tag: String, message: String) {
            MLog.error(tag, message)
        }

        override fun i(tag: String, message: String) {
            MLog.info(tag, message)
        }

        override fun e(tag: String, message: String, throwable: Throwable) {
            MLog.errorWithCause(tag, message, throwable)
        }
    }
}
