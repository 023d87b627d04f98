/*
 * Holds one process-wide background Executor, by default a cached thread pool at default thread
 * priority. Assigning a new executor logs the switch, and later readers then get the replacement.
 */
package com.tencent.qqmusic.innovation.common.util.thread

import android.os.Process
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.Executor
import java.util.concurrent.Executors

public object ThreadUtils {
    public var executor: Executor = Executors.newCachedThreadPool(
        PriorityThreadFactory("iot-common-bg", Process.THREAD_PRIORITY_DEFAULT)
    )
        set(value) {
            MLog.info("ThreadUtils", "use set pool")
            field = value
        }
}
