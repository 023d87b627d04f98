/*
 * Intersects a song's file mask with its playable mask and searches the result for the best
 * quality at or below a ceiling.
 */
package com.tencent.component.song.definition

import com.tencent.component.song.SongInfo
import com.tencent.component.song.SongQualityUtil
import kotlin.jvm.JvmStatic

object SongQualitySwitch {

    /**
     * A quality bit survives only if both masks set it.
     */
    @JvmStatic
    fun createStreamingSwitch(songInfo: SongInfo): Int {
        return SongQualityUtil.getFileSwitchForAudioStreaming(songInfo) and SongQualityUtil.getPlayableSwitchForAudioStreaming(songInfo)
    }

    // Steps down from max until a quality whose bit is set in the switch is found
    @JvmStatic
    private fun findAvailable(max: SongQuality, availableSwitch: Int): SongQuality {
        // Example: switch 10 with max HQ tests bit 4 (clear), then NORMAL's bit 2 (set), and
        // returns NORMAL. If no bit matches, it returns NULL.
        var mQuality = max
        while (mQuality != SongQuality.NULL) {
            if (hasQuality(availableSwitch, mQuality)) {
                return mQuality
            }
            mQuality = mQuality.downgrade()
        }
        return mQuality
    }

    @JvmStatic
    private fun hasQuality(availableSwitch: Int, quality: SongQuality): Boolean {
        val flag = 1 shl quality.value
        return availableSwitch and flag == flag
    }
}
