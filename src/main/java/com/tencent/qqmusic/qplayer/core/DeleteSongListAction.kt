/*
 * A callable that removes the captured songs from the play list when invoked, returning 0 whatever
 * happened.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class DeleteSongListAction(private val list: MutableList<SongInfo>) : () -> Int {

    override fun invoke(): Int {
        MusicPlayerHelper.getInstance().deleteSongList(list)
        return 0
    }
}
