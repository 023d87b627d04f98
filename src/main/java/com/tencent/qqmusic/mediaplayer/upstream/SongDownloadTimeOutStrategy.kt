package com.tencent.qqmusic.mediaplayer.upstream

import com.tencent.qqmusiccommon.util.ApnManager

/**
 * How long a song download waits for the server (ms), by the network in use: Wi-Fi and 4G/5G
 * answer quickly, slower mobile networks get more time.
 */
object SongDownloadTimeOutStrategy {
    const val WIFI_TIMEOUT_MS = 10_000
    const val FAST_MOBILE_TIMEOUT_MS = 15_000
    const val SLOW_MOBILE_TIMEOUT_MS = 30_000

    fun getTimeout(): Int = when (ApnManager.getNetWorkType()) {
        ApnManager.WIFI -> WIFI_TIMEOUT_MS
        ApnManager.G4, ApnManager.G5 -> FAST_MOBILE_TIMEOUT_MS
        else -> SLOW_MOBILE_TIMEOUT_MS
    }
}
