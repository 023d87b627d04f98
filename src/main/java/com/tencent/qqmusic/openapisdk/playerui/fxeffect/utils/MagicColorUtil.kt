package com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils

import android.graphics.Bitmap

/** The two magic colours of a cover, for backgrounds and light effects. */
object MagicColorUtil {

    /** A colour the algorithm cannot find falls back to its default dark grey. */
    @JvmStatic
    fun extractMagicColorPair(bitmap: Bitmap): Pair<Int, Int> {
        val (first, second) = MagicColorAlgorithm.generateMultiMagicColor(bitmap)
        return Pair(first ?: MagicColorAlgorithm.DEFAULT_COLOR, second ?: MagicColorAlgorithm.DEFAULT_COLOR)
    }
}
