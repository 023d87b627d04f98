/*
 * Maps song types and qualities to integer quality-type codes, maps those codes to bitrates, and
 * builds per-song bit masks of qualities. Both mask builders set bit 1 shl SongQuality.value, so
 * their results share one layout and SongQualitySwitch can AND them. Codes from getQualityType
 * feed getBitrateFromQuality, where -1 and unknown codes give 0.
 */
package com.tencent.component.song

import com.tencent.component.song.definition.QualityType
import com.tencent.component.song.definition.SongFlagHelper
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType

object SongQualityUtil {

    // One bit per SongQuality.value for each quality that has a file
    @JvmStatic
    internal fun getFileSwitchForAudioStreaming(songInfo: SongInfo): Int {
        // Example: size96aac and sizeFlac above zero give 2 or 8 = 10, and HQ's bit 4 stays clear.
        var flag = 0
        val picInfo = songInfo.fileInfo
        if (picInfo.size96aac > 0) {
            flag = flag or (1 shl SongQuality.NORMAL.value)
        }
        if (picInfo.size192aac > 0) {
            flag = flag or (1 shl SongQuality.HQ.value)
        }
        if (picInfo.sizeFlac > 0) {
            flag = flag or (1 shl SongQuality.SQ.value)
        }
        return flag
    }

    /**
     * Builds a mask in the same layout as the file switch. Each bit comes from one SongFlagHelper
     * test on songInfo.songQuality: flag 2 sets the NORMAL bit, flag 4 the HQ bit and flag 8 the
     * SQ bit.
     */
    @JvmStatic
    internal fun getPlayableSwitchForAudioStreaming(songInfo: SongInfo): Int {
        val quality = songInfo.songQuality
        var flag = 0
        if (SongFlagHelper.isFlag2Set(quality)) {
            flag = flag or (1 shl SongQuality.NORMAL.value)
        }
        if (SongFlagHelper.isFlag4Set(quality)) {
            flag = flag or (1 shl SongQuality.HQ.value)
        }
        if (SongFlagHelper.isFlag8Set(quality)) {
            flag = flag or (1 shl SongQuality.SQ.value)
        }
        return flag
    }

    /**
     * This when has no else branch, so adding a SongType or SongQuality constant fails to compile
     * until every branch handles it. -1 marks LOCAL, the URL types and any combination with no
     * code. Example: NORMAL_2 with HQ gives 5, which getBitrateFromQuality turns into 192.
     */
    @QualityType
    @JvmStatic
    fun getQualityType(songType: SongType, quality: SongQuality): Int {
        return when (songType) {
            SongType.LOCAL -> -1
            SongType.NORMAL, SongType.NORMAL_2, SongType.NORMAL_3 -> when (quality) {
                SongQuality.NULL -> -1
                SongQuality.LOW -> 1
                SongQuality.NORMAL -> 2
                SongQuality.HQ -> 5
                SongQuality.SQ -> 8
            }
            SongType.URL, SongType.URL_2 -> -1
            SongType.LOW_QUALITY -> when (quality) {
                SongQuality.NULL -> -1
                SongQuality.LOW -> 13
                SongQuality.NORMAL, SongQuality.HQ -> 17
                SongQuality.SQ -> 20
            }
            SongType.RING -> when (quality) {
                SongQuality.NULL -> -1
                SongQuality.LOW -> 21
                SongQuality.NORMAL -> 22
                SongQuality.HQ, SongQuality.SQ -> -1
            }
            SongType.KSONG -> when (quality) {
                SongQuality.NULL, SongQuality.LOW -> -1
                SongQuality.NORMAL -> 24
                SongQuality.HQ -> 25
                SongQuality.SQ -> -1
            }
        }
    }

    /**
     * Uses the same table as the two-argument overload, except for NORMAL-family songs at NORMAL
     * or HQ. For those, download picks 3 or 6 instead of 2 or 5, so HQ with download yields 6 and
     * bitrate 320 rather than 192.
     */
    @QualityType
    @JvmStatic
    fun getQualityType(songType: SongType, quality: SongQuality, download: Boolean): Int {
        return when (songType) {
            SongType.LOCAL -> -1
            SongType.NORMAL, SongType.NORMAL_2, SongType.NORMAL_3 -> when (quality) {
                SongQuality.NULL -> -1
                SongQuality.LOW -> 1
                SongQuality.NORMAL -> if (download) 3 else 2
                SongQuality.HQ -> if (download) 6 else 5
                SongQuality.SQ -> 8
            }
            SongType.URL, SongType.URL_2 -> -1
            SongType.LOW_QUALITY -> when (quality) {
                SongQuality.NULL -> -1
                SongQuality.LOW -> 13
                SongQuality.NORMAL, SongQuality.HQ -> 17
                SongQuality.SQ -> 20
            }
            SongType.RING -> when (quality) {
                SongQuality.NULL -> -1
                SongQuality.LOW -> 21
                SongQuality.NORMAL -> 22
                SongQuality.HQ, SongQuality.SQ -> -1
            }
            SongType.KSONG -> when (quality) {
                SongQuality.NULL, SongQuality.LOW -> -1
                SongQuality.NORMAL -> 24
                SongQuality.HQ -> 25
                SongQuality.SQ -> -1
            }
        }
    }

    /**
     * Uses the non-download table, so NORMAL-family songs at NORMAL or HQ get the bitrates of
     * codes 2 and 5.
     */
    @JvmStatic
    fun getBitrateFromQuality(songType: SongType, quality: SongQuality): Int {
        return getBitrateFromQuality(getQualityType(songType, quality))
    }

    /**
     * Codes that neither getQualityType overload returns, such as 9 to 12 or 26, still have
     * bitrates here. Any code outside -1 to 26 gives 0, the same as -1.
     */
    @JvmStatic
    fun getBitrateFromQuality(@QualityType quality: Int): Int {
        return when (quality) {
            -1 -> 0
            0 -> 24
            1 -> 48
            2 -> 96
            3 -> 128
            4, 5 -> 192
            6 -> 320
            7, 8 -> 700
            9 -> 48
            10 -> 96
            11 -> 128
            12 -> 24
            13 -> 48
            14 -> 96
            15 -> 128
            16, 17 -> 192
            18 -> 320
            19, 20 -> 700
            21 -> 48
            22 -> 96
            23 -> 128
            24 -> 96
            25 -> 320
            26 -> 2400
            else -> 0
        }
    }
}
