/*
 * Orders qualities from NULL up to SQ, and each value also serves as a bit position in the quality
 * masks.
 */
package com.tencent.component.song.definition

import kotlin.jvm.JvmStatic

enum class SongQuality(val value: Int) {
    NULL(-1),
    LOW(0),
    NORMAL(1),
    HQ(2),
    SQ(3);

    /**
     * NULL maps to itself, so repeated downgrades stop at NULL.
     */
    fun downgrade(): SongQuality {
        return when (this) {
            SQ -> HQ
            HQ -> NORMAL
            NORMAL -> LOW
            LOW -> NULL
            NULL -> NULL
        }
    }

    companion object {
        /**
         * Any value other than 0 to 3 maps to NULL, the same as -1.
         */
        @JvmStatic
        fun of(value: Int): SongQuality {
            if (value == NULL.value) {
                return NULL
            } else if (value == LOW.value) {
                return LOW
            } else if (value == NORMAL.value) {
                return NORMAL
            } else if (value == HQ.value) {
                return HQ
            } else if (value == SQ.value) {
                return SQ
            } else {
                return NULL
            }
        }
    }
}
