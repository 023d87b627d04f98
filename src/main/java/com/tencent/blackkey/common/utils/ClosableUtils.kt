/*
 * Closes resources and ignores any failure from closing them.
 */
package com.tencent.blackkey.common.utils

import java.io.Closeable

class ClosableUtils {
    companion object {
        /**
         * Null entries are skipped, and any Throwable from close is swallowed, so later entries
         * still get closed.
         */
        @JvmStatic
        fun safeClose(vararg closeables: Closeable?) {
            closeables.forEach {
                it?.apply {
                    try {
                        close()
                    } catch (t: Throwable) {
                    }
                }
            }
        }

        /**
         * Closes the resources in argument order after block, whether block returns or throws; an
         * exception from block still propagates.
         */
        @JvmStatic
        fun with(vararg closeables: Closeable?, block: () -> Unit) {
            try {
                block()
            } finally {
                closeables.forEach {
                    safeClose(it)
                }
            }
        }
    }
}
