package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics

/** Packs a playback error's sub-category and detailed code into one reported number. */
object ErrorCodePacker {
    /** A stat category (PlayStatConstants.Errors) with its packed code. */
    data class StatInfo(val error: Int, val code: Long)

    /** The sub-category in the high 32 bits, the detailed code in the low 32 bits. */
    @JvmStatic
    fun packErrorCode(subCategory: Int, detailedCode: Int): Long =
        (subCategory.toLong() shl 32) or (detailedCode.toLong() and 0xffffffffL)
}
