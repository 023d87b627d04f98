/*
 * A bound reference to playSongs on one fixed PlayerManagerImpl, so callers only need a PlayParam.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.PlayParam

internal class PlaySongs2Reference(private val receiver: PlayerManagerImpl) : (PlayParam) -> Int {

    override fun invoke(playParam: PlayParam): Int {
        return receiver.playSongs(playParam)
    }

}
