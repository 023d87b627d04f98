/*
 * Carries the arguments for one streaming request and derives its cache file name. The file name
 * is built at construction: SongQualityUtil turns the song type, quality and download flag into an
 * integer quality type. The name is then a prefix for that type, followed by mediaMid.or(mid),
 * followed by an extension for that type. The mutable fields are set on the instance after
 * construction.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import com.tencent.blackkey.common.utils.or
import com.tencent.component.song.SongInfo
import com.tencent.component.song.SongQualityUtil
import com.tencent.component.song.definition.QualityType
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest

/**
 * As a data class, equality, hashCode and copy use only the constructor parameters; the var fields
 * and fileName are left out, and copy recomputes fileName.
 */
data class QQMusicStreamingExtraArgs(
        @JvmField val songType: SongType,
        @JvmField val quality: SongQuality,
        val mid: String,
        val mediaMid: String,
        val externalUri: String?,
        private val download: Boolean = false
) {
    var streamingFileServerMd5: String? = null

    var needPay: Boolean = false

    @JvmField var duration: Long = 0L

    var streamingRequest: StreamingRequest? = null

    /**
     * This passes `this` while the object is still initializing, which works because the
     * constructor properties are assigned before body initializers run; download is never read
     * again after this line.
     */
    val fileName: String = getFileName(this, SongQualityUtil.getQualityType(songType, quality, download))

    companion object {
        const val DOWNLOAD_SONG_FILE_END_TKM = ".tkm"
        const val DOWNLOAD_SONG_ENCRYPT_FILE_END = ".efe"
        const val DOWNLOAD_SONG_FILE_END_MP3 = ".mp3"
        const val DOWNLOAD_SONG_FILE_END_M4A = ".m4a"
        const val DOWNLOAD_SONG_FILE_END_FLAC = ".flac"
        const val DOWNLOAD_SONG_FILE_END_APE = ".ape"
        const val DOWNLOAD_SONG_FILE_END_OGG = ".ogg"
        const val QQMUSIC_CACHE_SONG_FILE_END = ".mqcc"

        /**
         * @return difference between the values of [a] and [b]
         */
        @JvmStatic
        fun compare(a: SongQuality, b: SongQuality) = a.value - b.value

        @JvmStatic
        fun getFileName(args: QQMusicStreamingExtraArgs, @QualityType bitrate: Int) =
                buildFileName(
                        args.mediaMid.or(args.mid),
                        bitrate)

        private fun getFileName(songInfo: SongInfo, @QualityType bitrate: Int) =
                buildFileName(songInfo.lyric.or(songInfo.albumName), bitrate)

        // Unlike the public overload, no download flag is passed when resolving the quality type.
        private fun getFileName(songInfo: SongInfo, targetQuality: SongQuality): String =
                buildFileName(songInfo.lyric.or(songInfo.albumName),
                        SongQualityUtil.getQualityType(songInfo.type(), targetQuality))

        private fun buildFileName(s: String, @QualityType bitrate: Int): String {
            // Example: bitrate 3 with name "abc" gives "M500abc.mp3".
            return getFileHead(bitrate) + s + getFileExt(bitrate)
        }

        // file name prefix for the given quality type
        private fun getFileHead(@QualityType songBitRateType: Int): String {
            // Any type outside 0..26, including -1, gets an empty prefix.
            when (songBitRateType) {
                -1 -> return ""
                0 -> return "C100"
                1 -> return "C200"
                2 -> return "C400"
                3 -> return "M500"
                4 -> return "O600"
                5 -> return "C600"
                6 -> return "M800"
                7 -> return "A000"
                8 -> return "F000"
                9 -> return "L200"
                10 -> return "L400"
                11 -> return "L500"
                12 -> return "C1L0"
                13 -> return "C2L0"
                14 -> return "C4L0"
                15 -> return "M5L0"
                16 -> return "O6L0"
                17 -> return "C6L0"
                18 -> return "M8L0"
                19 -> return "A0L0"
                20 -> return "F0L0"
                21 -> return "R200"
                22 -> return "R400"
                23 -> return "R500"
                24 -> return "KC40"
                25 -> return "KC80"
                26 -> return "RS01"
            }
            return ""
        }

        // file extension for the given quality type
        private fun getFileExt(@QualityType songBitRateType: Int): String {
            // Unmapped types, including -1, yield just ".", so the name ends in a bare dot.
            when (songBitRateType) {
                -1 -> return "."
                0, 1, 2, 5, 9, 10, 12, 13, 14, 17, 21, 22 -> return ".m4a"
                3, 6, 11, 15, 18, 23 -> return ".mp3"
                4, 16 -> return ".ogg"
                7, 19 -> return ".ape"
                8, 20, 26 -> return ".flac"
                // Types 24 and 25 use the same ".tkm" as DOWNLOAD_SONG_FILE_END_TKM.
                24, 25 -> return ".tkm"
            }
            return "."
        }
    }
}
