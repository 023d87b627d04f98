package com.tencent.qqmusicwatch.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * Utility for throttling rapid-fire click / action events.
 *
 * Each distinct event is identified by an [eventType] string; a global
 * default bucket is provided for callers that do not need fine-grained
 * tracking.
 */
object ClickUtils {
    /** Default minimum interval (ms) between two consecutive accepted events. */
    private const val DEFAULT_INTERVAL = 200

    /** Fallback bucket key used by [isDefaultThrottled]. */
    private const val DEFAULT_EVENT_TYPE = "Default"

    /** Stores the last accepted timestamp (ms) for each [eventType] key. */
    private val lastClickTimes: MutableMap<String, Long> = ConcurrentHashMap()

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Checks whether the default bucket is still within the throttle window.
     *
     * Equivalent to `isThrottled(DEFAULT_EVENT_TYPE)`.
     *
     * @return true if this call should be dropped; false if it should proceed
     */
    fun isDefaultThrottled(): Boolean = isThrottled(DEFAULT_EVENT_TYPE)

    /**
     * Checks whether the given [eventType] bucket is still within the
     * throttle window (default [DEFAULT_INTERVAL] ms).
     *
     * @param eventType  grouping key for the event
     * @return true if the event should be dropped; false if it may proceed
     */
    fun isThrottled(eventType: String): Boolean =
        isThrottledWithin(eventType, DEFAULT_INTERVAL.toLong())

    /**
     * Checks whether the given [eventType] bucket is still within
     * [intervalMillis] of the last accepted event.
     *
     * A zero-or-negative delta is not treated as too frequent; the event
     * is accepted and its timestamp recorded.
     *
     * @param eventType        grouping key for the event
     * @param intervalMillis   minimum allowed gap in milliseconds
     * @return true if the event should be dropped; false if it may proceed
     */
    fun isThrottledWithin(eventType: String, intervalMillis: Long): Boolean {
        // A key with no history reads as 0, so the first event always has a huge elapsed value and
        // is accepted.
        val lastTime = lastClickTimes[eventType] ?: 0L
        val now = System.currentTimeMillis()
        // With 200 ms, last accepted at 1000: an event at 1150 is dropped (150), one at 1200 is
        // accepted. Elapsed 0 (same millisecond) or negative (clock moved back) is also accepted.
        val elapsed = now - lastTime
        // Drop only if the gap is a positive value shorter than the allowed interval
        if (elapsed in 1..<intervalMillis) return true
        // Only accepted events update the timestamp, so the window counts from the last accepted
        // event, not the last attempt.
        lastClickTimes[eventType] = now
        return false
    }
}
