/*
 * Holds a request's stage timestamps as TimeInfo pairs from capture() and derives durations by
 * subtracting their elapsed parts. Callers write the slots directly, in any order, and the getters
 * do no checks.
 */
package com.tencent.qqmusicplayerprocess.network

import android.os.SystemClock

/**
 * 请求相关的时间信息
 *
 * 记录一次请求的若干关键时间点，便于度量各阶段耗时。
 *
 * 时间记录说明：
 * 1) 每个时间点包含两部分：时间戳(ms)`time` 与单调时钟(ms)`elapsed`。
 * 2) `time`来自`System.currentTimeMillis()`，用于展示墙钟时间（可能被系统调整）。
 * 3) `elapsed`来自`SystemClock.uptimeMillis()`，不受系统时间调整影响，更适合计算耗时。
 *
 * 阶段耗时（均基于 elapsed）：
 * - queued → dispatched（`queueWaitTime`）
 * - dispatched → connected（`connectTime`）
 * - requestSent → responseReceived（`networkTime`）
 * - parseStart → parseEnd（`parseTime`）
 * - start → callbackEnd（`totalTime`）
 */
class RequestTimeInfo {

    companion object {
        // 须先于 shared 初始化，否则 shared 的各时间点为 null
        @JvmField
        val EMPTY: TimeInfo = TimeInfo(0L,0L)
        /**
         * A single process-wide instance with mutable fields, so any caller writing to it
         * overwrites what others recorded.
         */
        @JvmField
        val shared: RequestTimeInfo = RequestTimeInfo()

        /**
         * uptimeMillis stops during deep sleep, so an elapsed difference that spans sleep is
         * shorter than the wall time.
         */
        @JvmStatic
        fun capture(): TimeInfo = TimeInfo(
            time = System.currentTimeMillis(),
            elapsed = SystemClock.uptimeMillis()
        )
    }

    /**
     * 带双时间的轻量快照
     */
    data class TimeInfo(
        @JvmField val time: Long,
        @JvmField val elapsed: Long
    )

    /**
     * Every slot starts as EMPTY, so an unrecorded point reads elapsed 0. For example,
     * dispatched.elapsed 5000 with queued unset gives a queue wait of 5000.
     */
    @JvmField var start: TimeInfo = EMPTY
    @JvmField var queued: TimeInfo = EMPTY
    @JvmField var dispatched: TimeInfo = EMPTY
    @JvmField var connected: TimeInfo = EMPTY
    @JvmField var received: TimeInfo = EMPTY
    @JvmField var parsed: TimeInfo = EMPTY
    @JvmField var end: TimeInfo = EMPTY

    @JvmField var requestSent: TimeInfo = EMPTY
    @JvmField var responseReceived: TimeInfo = EMPTY

    @JvmField var parseStart: TimeInfo = EMPTY
    @JvmField var parseEnd: TimeInfo = EMPTY

    @JvmField var callbackStart: TimeInfo = EMPTY
    @JvmField var callbackEnd: TimeInfo = EMPTY

    // 常用耗时计算（基于 elapsed）
    fun getQueueWaitTime(): Long = dispatched.elapsed - queued.elapsed
    fun getConnectTime(): Long = connected.elapsed - dispatched.elapsed
    fun getNetworkTime(): Long = responseReceived.elapsed - requestSent.elapsed
    fun getParseTime(): Long = parseEnd.elapsed - parseStart.elapsed
    fun getTotalTime(): Long = callbackEnd.elapsed - start.elapsed
}
