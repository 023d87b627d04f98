package com.tencent.qqmusic.qplayer.impl.other

import android.graphics.Bitmap
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.MagicColorUtil
import com.tencent.qqmusic.openapisdk.core.other.OtherApi

class OtherImpl : OtherApi {
    override fun getBitmapSize(bitmap: Bitmap): Pair<Int, Int> {
        // The pair comes straight from extractMagicColorPair; nothing here measures the bitmap.
        return MagicColorUtil.extractMagicColorPair(bitmap)
    }
}
