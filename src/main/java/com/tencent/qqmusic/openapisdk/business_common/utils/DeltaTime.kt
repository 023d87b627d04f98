/*
 * Logs startup timings. The first mark of a name records a start time, and the second turns it
 * into a duration measured on the elapsedRealtime clock.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.ConcurrentHashMap

object DeltaTime {

    private const val TAG = "DeltaTime"
    var baseTimeMillis: Long = 0
    var firstCallTimeMillis: Long = 0
    private val markTimes: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

    // 一般初始化操作
    const val SDK_INIT = "SDK_INIT"
    const val PLAYER_PROCESS_INIT = "PLAYER_PROCESS_INIT"
    const val PLAYER_PROCESS_PROVIDER_INIT = "PLAYER_PROCESS_PROVIDER_INIT"
    const val LAUNCH = "launch"
    /**
     * Returns 0 for a null or unknown mark. Otherwise it returns either a start timestamp or a
     * duration, depending on how many times mark was called.
     */
    fun getMarkTime(mark: String?): Long {
        return if (mark != null && markTimes.containsKey(mark)) {
            markTimes[mark] ?: 0
        } else {
            0
        }
    }

    /**
     * The first call stores now, for example 1000. A call at 1500 stores 500 and logs the time
     * since baseTimeMillis. Any later call then measures against the stored duration instead of a
     * start time.
     */
    fun mark(mark: String) {
        val now = SystemClock.elapsedRealtime()
        val markTime = markTimes[mark]
        if (markTime == null || markTime <= 0) {
            markTimes[mark] = now
            MLog.r(TAG, "[markStart] : $mark")
        } else {
            val deltaStart = now - markTime
            val deltaFirst = now - baseTimeMillis
            markTimes[mark] = deltaStart
            MLog.r(TAG, "[markEnd] : $mark $deltaFirst (+$deltaStart)")
        }
    }

    /**
     * Only the first call takes effect while firstCallTimeMillis is 0, so passing 0 leaves it
     * settable again.
     */
    fun setBaseTime(time: Long) {
        if (firstCallTimeMillis == 0L) {
            firstCallTimeMillis = time
            baseTimeMillis = firstCallTimeMillis
        }
    }
}
