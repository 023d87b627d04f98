/*
 * A callable that steps back to the previous track and returns the player's result code.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class PrevAction(private val from: Int) : () -> Int {

    override fun invoke(): Int {
        return MusicPlayerHelper.getInstance().playPrev(from)
    }
}
