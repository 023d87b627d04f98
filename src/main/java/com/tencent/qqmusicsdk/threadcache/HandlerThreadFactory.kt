/*
 * Lazily creates and reuses one started TaskHandlerThread per name. Names are usually the
 * constants listed here, and @Synchronized keeps lookup and restart atomic for all callers.
 */
package com.tencent.qqmusicsdk.threadcache

object HandlerThreadFactory {
    const val normalThreadName = "Normal_HandlerThread"
    const val realTimeThreadName = "RealTime_HandlerThread"
    const val businessThreadName = "Business_HandlerThread"
    const val backgroundThreadName = "BackGround_HandlerThread"
    const val playThreadName = "Play_HandlerThread"
    const val dataReportThreadName = "DataReport_HandlerThread"
    const val thumbPlayerThreadName = "thumbplayer-async-HandlerThread"
    const val quickListenThreadName = "QuickListen_HandlerThread"

    /**
     * Holds at most one thread per name, and only inside the synchronized methods.
     */
    private val threadMap = HashMap<String, TaskHandlerThread>()

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun getOrStartThread(type: String, setDaemon: Boolean = false): TaskHandlerThread {
        var handlerThread = threadMap[type]
        // A finished or dead thread is replaced with a new one under the same name instead of
        // being returned.
        if (handlerThread == null || !handlerThread.isAlive) {
            handlerThread = TaskHandlerThread(type, -1)
            // The daemon flag applies only when a thread is created, so a later call with a
            // different setDaemon does not change a live thread.
            handlerThread.isDaemon = setDaemon
            handlerThread.start()
            threadMap[type] = handlerThread
        }
        return handlerThread

    }

    @JvmStatic
    @Synchronized
    fun isThreadAlive(type: String): Boolean {
        // A name that was never started gives false.
        return threadMap[type]?.isAlive ?: false
    }
}
