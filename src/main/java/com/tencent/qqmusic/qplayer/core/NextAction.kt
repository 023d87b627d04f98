/*
 * A callable that skips to the next track and returns the player's result code.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class NextAction(private val from: Int) : () -> Int {

    override fun invoke(): Int {
        return MusicPlayerHelper.getInstance().playNext(from)
    }
}
