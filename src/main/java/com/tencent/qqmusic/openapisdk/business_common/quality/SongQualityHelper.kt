/*
 * Turns a quality code into a bitrate: listed codes give fixed numbers, code 15 uses the song's
 * galaxyBitRate, and any other code uses the song's own quality lookup.
 */
package com.tencent.qqmusic.openapisdk.business_common.quality

import com.tencent.qqmusic.openapisdk.business_common.utils.toBitRate
import com.tencent.qqmusic.openapisdk.model.SongInfo

object SongQualityHelper {

    @JvmStatic
    fun getBitrateForQuality(quality: Int, songInfo: SongInfo): Int {
        return when (quality) {
            0 -> 24
            4 -> 96
            5 -> 192
            15 -> songInfo.galaxyBitRate
            6 -> 700
            12 -> 4000
            13 -> 2400
            20 -> 2500
            else -> {
                // A null lookup result falls back to 96.
                songInfo.getSongQuality(quality)?.toBitRate() ?: 96
            }
        }
    }

}
