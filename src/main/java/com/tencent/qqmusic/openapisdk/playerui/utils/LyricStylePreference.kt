/*
 * Keeps one lyric PlayerStyle in MMKV as Gson JSON under a single key. setLyricStyle writes or
 * clears it, and lyricStyle reads it back.
 */
package com.tencent.qqmusic.openapisdk.playerui.utils

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusiccommon.SimpleMMKV

object LyricStylePreference {
    const val TAG = "LyricStylePreference"

    const val KEY_LYRIC_STYLE = "PLAYER_CURRENT_LYRIC_STYLE_DATA"

    val lyricStyle: PlayerStyle?
        get() {
            val style = SimpleMMKV.mmkv.getString(KEY_LYRIC_STYLE, null)
            // Null and empty stored text both mean that no style is saved.
            if (TextUtils.isEmpty(style)) {
                MLog.debug(TAG, "style data is null")
                return null
            }
            return GsonHelper.fromJson(
                style!!, PlayerStyle::class.java
            )
        }

    /**
     * Returns the object itself so calls can be chained. Passing null stores null, which
     * lyricStyle then reads as no style.
     */
    fun setLyricStyle(style: PlayerStyle?): LyricStylePreference {
        if (style == null) {
            MLog.debug(TAG, "clear $KEY_LYRIC_STYLE")
            SimpleMMKV.mmkv.putString(KEY_LYRIC_STYLE, null)
            return this
        }
        val styleData = GsonHelper.toJson(style)
        SimpleMMKV.mmkv.putString(KEY_LYRIC_STYLE, styleData)
        return this
    }
}
