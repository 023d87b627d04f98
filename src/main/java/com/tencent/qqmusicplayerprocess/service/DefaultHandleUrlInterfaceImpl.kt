/*
 * Answers every URL, bitrate, cache and expiry query with a fixed no-result value (false, 0 or
 * null) and ignores the setter and prefetch calls. Each call writes one info log line under TAG.
 * The class is open, so a host can subclass it and override only the queries it can answer while
 * the rest keep these defaults.
 */
package com.tencent.qqmusicplayerprocess.service

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * 默认的 URL 处理接口实现(空实现)
 */
open class DefaultHandleUrlInterfaceImpl : IHandleUrlInterface {
    companion object {
        /**
         * Log tag shared by every method here, so all default-path calls can be found under one
         * name.
         */
        const val TAG = "DefaultHandleUrlInterfaceImpl"
    }

    override fun isCached(songInfo: SongInfomation?): Boolean {
        MLog.i(TAG, "needEncrypt return false")
        return false
    }

    override fun getBitRate(songInfo: SongInfomation?): Int {
        MLog.i(TAG, "onHandleSongBitRate return 0")
        return 0
    }

    override fun getUrlExpireTime(songInfo: SongInfomation?, bitrate: Int): Long {
        MLog.i(TAG, "onHandleSongBitRateSize return 0")
        return 0
    }

    /**
     * Null means no resolved URL. The incoming url is not passed back, even when it is non-null.
     */
    override fun resolveUrl(
        songInfo: SongInfomation?,
        url: String?,
        isPlaying: Boolean,
        isAvailable: Boolean
    ): String? {
        MLog.i(TAG, "onHandleUrl return null")
        return null
    }

    override fun getUrl(nextSongAdditionalQuality: Int, songNext: SongInfomation?): String? {
        MLog.i(TAG, "onLowdownQuality return null")
        return null
    }

    override fun needsRefresh(songInfo: SongInfomation?): Boolean {
        MLog.i(TAG, "canDownload return false")
        return false
    }

    override fun buildUrl(mode: Int, count: Int, song: SongInfomation?, url: String?): String? {
        MLog.i(TAG, "onChangeHost return null")
        return null
    }

    override fun isUrlAvailable(song: SongInfomation?): Boolean {
        MLog.i(TAG, "canPlay return false")
        return false
    }

    /**
     * Level 0 for every quality source and bitrate.
     */
    override fun getQualityLevel(qualitySrcId: String?, bitrate: Int): Int {
        MLog.i(TAG, "changeCdn return 0")
        return 0
    }

    /**
     * The value is discarded, so a later getUrlExpireTime still returns 0.
     */
    override fun setExpireTime(expireTime: Long) {
        MLog.i(TAG, "changeCdn invalidateUrlCache")
    }

    override fun prefetchUrls(songList: List<SongInfomation>) {
        MLog.i(TAG, "changeCdn prefetchVkeyUrl")
    }
}
