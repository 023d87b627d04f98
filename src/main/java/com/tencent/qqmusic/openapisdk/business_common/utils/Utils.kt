/*
 * Groups small helpers: string and map extensions, a main-thread check, a quality-code label
 * table, and two throttles. isThrottledWithinInterval stores wall-clock times per event type in a
 * shared map under the object's lock, while runThrottled instead timestamps an AtomicLong that the
 * caller owns, using elapsed realtime.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.os.Looper
import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.atomic.AtomicLong

object Utils {

    fun String?.substringFromFirstDot(): String? {
        return if (isNullOrEmpty()) {
            ""
        } else {
            val firstDotIndex = indexOf('.')
            // Keeps the dot, so "a.b.c" gives ".b.c"; no dot, or a dot at index 0, gives an empty
            // string.
            if (firstDotIndex > 0) substring(firstDotIndex) else ""
        }
    }


    fun <K, V> Map<K, V>.getOrDefault(key: K?, default: V): V? {
        // Checks containsKey, so a key that is present with a null value yields null, not the
        // default.
        return if (containsKey(key)) this[key] else default
    }


    @JvmField
    val lastEventTimes: MutableMap<String, Long> = HashMap()

    @Synchronized
    fun isDefaultThrottled(): Boolean {
        return isThrottled("Default")
    }

    /**
     * 判断是否在800ms内
     */
    @Synchronized
    fun isThrottled(eventType: String): Boolean {
        val defaultThrottleIntervalMs = 800L
        return isThrottledWithinInterval(eventType, defaultThrottleIntervalMs)
    }

    @Synchronized
    fun isThrottledWithinInterval(eventType: String, intervalMs: Long): Boolean {
        val lastTime = lastEventTimes[eventType] ?: 0L
        val currentTime = System.currentTimeMillis()
        val timeSinceLastEvent = currentTime - lastTime

        // E.g. with interval 800, last accepted time 1000 and now 1500, the gap of 500 throttles
        // and 1000 stays stored; a gap of zero or less is accepted.
        return if (timeSinceLastEvent > 0 && timeSinceLastEvent < intervalMs) {
            true
        } else {
            lastEventTimes[eventType] = currentTime
            false
        }
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun runThrottled(
        lastTime: AtomicLong,
        force: Boolean = false,
        interval: Long,
        tag: String? = null,
        block: () -> Unit
    ) {
        val now = SystemClock.elapsedRealtime()
        // force skips the check, and elapsedRealtime is not affected by wall-clock changes.
        if (now - lastTime.get() < interval && !force) {
            MLog.f("methodControlTime", "$tag is too busy")
        } else {
            lastTime.set(now)
            block()
        }
    }

    fun getQualityLabel(quality: Int): String {
        return when (quality) {
            4 -> "STANDARD"
            5 -> "HQ"
            6 -> "SQ"
            12 -> "DOLBY"
            13 -> "HIRES"
            14 -> "EXCELLENT"
            15 -> "GALAXY"
            17 -> "WANOS"
            18 -> "MASTER_TAPE"
            19 -> "MASTER_SR"
            22 -> "SQ_SR"
            23 -> "DTSC"
            24 -> "DTSX"
            else -> "LQ"
        }
    }

}
