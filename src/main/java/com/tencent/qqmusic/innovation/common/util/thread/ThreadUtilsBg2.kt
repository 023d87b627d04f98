/*
 * Supplies the background Executor as a function object. Invoking it returns ThreadUtils.executor
 * when that is non-null, and otherwise creates a new cached pool at default priority with the same
 * thread name.
 */
package com.tencent.qqmusic.innovation.common.util.thread

import android.os.Process
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.Executor
import java.util.concurrent.Executors

internal class ThreadUtilsBg2 : () -> Executor? {
    override fun invoke(): Executor? {
        return if (ThreadUtils.executor != null) {
            MLog.info("ThreadUtils", "use set pool")
            ThreadUtils.executor
        } else {
            MLog.info("ThreadUtils", "use default pool")
            Executors.newCachedThreadPool(
                PriorityThreadFactory("iot-common-bg", Process.THREAD_PRIORITY_DEFAULT)
            )
        }
    }

    public companion object {
        /**
         * Shared instance for callers that need this provider as a () -> Executor? value.
         */
        public val instance: ThreadUtilsBg2 = ThreadUtilsBg2()
    }
}
