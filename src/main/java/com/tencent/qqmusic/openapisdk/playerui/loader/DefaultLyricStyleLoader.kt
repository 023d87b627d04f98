/*
 * Supplies lyric player styles: a fixed fallback style, plus config parsing handed to an
 * injectable IPlayerStyleParse that defaults to DefaultLyricStyleParse.
 */
package com.tencent.qqmusic.openapisdk.playerui.loader

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.StyleConfig
import com.tencent.qqmusic.openapisdk.playerui.parse.DefaultLyricStyleParse
import com.tencent.qqmusic.openapisdk.playerui.parse.IPlayerStyleParse

class DefaultLyricStyleLoader(
    private val parser: IPlayerStyleParse = DefaultLyricStyleParse()
) : IPlayerStyleLoader {

    companion object {
        const val TAG = "DefaultLyricStyleLoader"
    }

    override fun getDefaultDisplayStyle(from: Int): PlayerStyle {
        MLog.info(TAG, "getDefaultDisplayPlayerStyle($from)")
        // Each call builds a new PlayerStyle from the same two constructor arguments, so results
        // differ only in the caller's from value; nothing is cached.
        return PlayerStyle(
            1000,
            "空白播放器样式"
        ).also {
            it.from = from
        }
    }

    override fun parseStyleConfig(playerStyle: PlayerStyle): StyleConfig? {
        // Passes through whatever the parser returns, including null.
        return parser.parseStyle(playerStyle)
    }


}
