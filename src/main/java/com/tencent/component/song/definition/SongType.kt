/*
 * Lists song source types, each with a numeric value and a formal flag, and maps raw values back
 * to types.
 */
package com.tencent.component.song.definition

import kotlin.jvm.JvmStatic

enum class SongType(val value: Int, val formal: Boolean) {
    LOCAL(-1, false),
    NORMAL(1, true),
    NORMAL_2(0, true),
    NORMAL_3(2, true),
    URL(4, false),
    URL_2(10, false),
    LOW_QUALITY(111, true),
    RING(112, true),
    KSONG(113, true);

    fun inPaints(): Boolean {
        return this === NORMAL || this === NORMAL_2 || this === NORMAL_3
    }

    fun isLocal(): Boolean {
        return this === LOCAL
    }

    companion object {
        /**
         * This is not an inverse of value: 0 and 2 return NORMAL, and 10 returns URL, so NORMAL_2,
         * NORMAL_3 and URL_2 never come out of it. Unknown values fall back to LOCAL.
         */
        @JvmStatic
        fun of(value: Int): SongType {
            if (value == LOCAL.value) {
                return LOCAL
            } else if (value == NORMAL.value
                    || value == NORMAL_2.value
                    || value == NORMAL_3.value) {
                return NORMAL
            } else if (value == URL.value || value == URL_2.value) {
                return URL
            } else if (value == LOW_QUALITY.value) {
                return LOW_QUALITY
            } else if (value == RING.value) {
                return RING
            } else if (value == KSONG.value) {
                return KSONG
            } else {
                return LOCAL
            }
        }
    }
}
