/*
 * Coroutine exception handler that logs uncaught coroutine failures, with the exception, under the
 * DataUploadHandler tag and does nothing else.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The caller supplies the context key, normally CoroutineExceptionHandler.Key, which is what
 * coroutines look up.
 */
internal class UploadExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        MLog.k("DataUploadHandler", "launchIO failed", exception)
    }
}
