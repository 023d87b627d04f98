/*
 * Caches a song's playback URL data for one user and decides when that cached entry should stop
 * being used. The expiry is measured on the elapsedRealtime clock, so wall-clock changes do not
 * affect it.
 */
package com.tencent.qqmusic.openapisdk.business_common.songurl

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.model.SongInfo

data class SongUrlInfo(val uin: String, val songInfo: SongInfo, val leftTimeSecond: Long) {
    val song: SongInfo get() = songInfo
    val uinString: String get() = uin
    var createdAtMillis: Long = SystemClock.elapsedRealtime()
    // 过期时间比url的过期时间略短一些
    var expireAtMillis: Long = createdAtMillis + (leftTimeSecond - SongUrlInfo.MIN_EXPIRE_SECONDS) * 1000

    companion object {
        const val DEFAULT_EXPIRE_SECONDS = 3600L
        const val MIN_EXPIRE_SECONDS = 3600L
        const val LONG_EXPIRE_SECONDS = 43200L
    }

    /**
     * The cached entry ends one MIN_EXPIRE_SECONDS block before the URL does: with leftTimeSecond
     * 7200 it lives 3,600,000 ms. With 3600 or less, expireAtMillis is at or before
     * createdAtMillis, so this is false from the start.
     */
    fun isNotExpired(): Boolean {
        return SystemClock.elapsedRealtime() < expireAtMillis
    }
}
