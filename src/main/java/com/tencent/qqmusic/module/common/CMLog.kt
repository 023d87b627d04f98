/*
 * Every call here goes to the one shared CommonLogger.LOG instance. Each method forwards straight
 * to a single Logger method, and setLogProxy replaces the proxy on that same object, so it changes
 * output for anyone else logging through CommonLogger.LOG.
 */
package com.tencent.qqmusic.module.common

import com.tencent.qqmusic.component.log.Logger

/** Short-form logging of this module through CommonLogger.LOG, whose proxy the host may set. */
object CMLog {
    @JvmField
    val logger: Logger = CommonLogger.LOG

    fun setLogProxy(proxy: Logger.LogProxy?) {
        logger.proxy = proxy
    }

    /**
     * h and info log at info level, and c logs at error level.
     */
    fun h(tag: String?, msg: String?) = logger.info(tag, msg)

    fun c(tag: String?, msg: String?) = logger.error(tag, msg)

    fun e(tag: String?, throwable: Throwable?) = logger.errorThrowable(tag, throwable)

    fun info(tag: String?, msg: String?) = logger.info(tag, msg)

    fun error(tag: String?, msg: String?, throwable: Throwable?) = logger.errorWithCause(tag, msg, throwable)
}
