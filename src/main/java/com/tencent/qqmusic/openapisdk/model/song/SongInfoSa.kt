/*
 * Reads the sa bit field from a SongInfo's action and answers four yes/no questions, each from a
 * single bit. A missing info, action or sa counts as 0, so such a song reads as usable
 * commercially and for entertainment, and as neither AI nor sensitive.
 */
package com.tencent.qqmusic.openapisdk.model.song

import com.tencent.qqmusic.openapisdk.model.SongInfo

class SongInfoSa {
    companion object {

        private const val SA_MASK_COMMERCIAL = 1 shl 0

        private const val SA_MASK_ENTERTAINMENT = 1 shl 1

        private const val SA_MASK_SONG_SENSITIVE = 1 shl 29

        private const val SA_MASK_IS_AI = 1 shl 30

        /** 判断是否可以商用*/
        @JvmStatic
        fun canCommercialUse(info: SongInfo?): Boolean {
            // Here a set bit forbids use, so sa = 3 makes both this and canEntertainmentUse return
            // false.
            return (saFlagsOf(info) and SA_MASK_COMMERCIAL) == 0
        }

        /** 判断是否可以做娱乐内容*/
        @JvmStatic
        fun canEntertainmentUse(info: SongInfo?): Boolean {
            return (saFlagsOf(info) and SA_MASK_ENTERTAINMENT) == 0
        }

        @JvmStatic
        fun isAiSong(info: SongInfo?): Boolean {
            return (saFlagsOf(info) and SA_MASK_IS_AI) != 0
        }

        @JvmStatic
        fun isSensitiveSong(info: SongInfo?): Boolean {
            return (saFlagsOf(info) and SA_MASK_SONG_SENSITIVE) != 0
        }

        @JvmStatic
        private fun saFlagsOf(info: SongInfo?): Int {
            return info?.action?.sa ?: 0
        }
    }
}
