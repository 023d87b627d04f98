/*
 * Closes groups of Closeable objects, skipping nulls and ignoring any exception thrown by close.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import java.io.Closeable

class ClosableUtils {

    companion object {

        @JvmStatic
        fun closeAll(vararg closeables: Closeable?) {
            closeables.forEach { closeable ->
                runCatching { closeable?.close() }
            }
        }

        /**
         * 执行 block 后关闭所有资源；block 抛出异常时同样关闭，并继续抛出该异常。
         */
        @JvmStatic
        fun useAndClose(vararg closeables: Closeable?, block: () -> Unit) {
            try {
                block()
            } catch (th: Throwable) {
                // Close failures are swallowed here, so the rethrown exception is always the one
                // from block.
                closeAll(*closeables)

                throw th
            }

            closeAll(*closeables)
        }
    }
}
