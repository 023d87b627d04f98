/*
 * A no-argument callable for one add-to-next request: it queues the song after the current track
 * and always returns 0.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class AddToNextAction(private val songInfo: SongInfo, private val playNext: Boolean) : () -> Int {

    override fun invoke(): Int {
        MusicPlayerHelper.getInstance().addToNext(songInfo, playNext)
        return 0
    }
}
