/*
 * A singleton callable that clears the player's play list and always returns 0.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal object ClearPlayListAction : () -> Int {

    override fun invoke(): Int {
        MusicPlayerHelper.getInstance().clearPlayList()
        return 0
    }
}
