package com.tencent.qqmusic.openapisdk.playerui.loader

import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.StyleConfig

/** Supplies the default player (or lyric) style and parses a style's config. */
interface IPlayerStyleLoader {
    fun getDefaultDisplayStyle(from: Int): PlayerStyle
    fun parseStyleConfig(playerStyle: PlayerStyle): StyleConfig?
}
