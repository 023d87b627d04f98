/*
 * Inserts the songs after the current track, passing autoPlay through, then hands the same list to
 * SongUrlManager.playSongs with true.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal suspend fun addSongsToNextAndAutoPlay(
        songList: MutableList<SongInfo>,
        autoPlay: Boolean
) {
    MusicPlayerHelper.getInstance().addSongsToNext(songList, autoPlay)
    SongUrlManager.playSongs(songList, true)
}
