package com.tencent.blackkey.common.utils

import java.io.IOException
import java.util.concurrent.ExecutionException

object ThrowableUtils {
    /**
     * Unwraps plain wrappers (a bare IOException, RuntimeException or ExecutionException that
     * only carries a cause), so callers can match the exception that really happened.
     */
    @JvmStatic
    fun format(e: Throwable): Throwable {
        var t = e
        while (true) {
            val cause = t.cause ?: return t
            if (t.javaClass == IOException::class.java || t.javaClass == RuntimeException::class.java || t is ExecutionException) {
                t = cause
            } else {
                return t
            }
        }
    }
}
