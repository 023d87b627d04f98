/*
 * A callable that plays a new song list built from a PlayParam. It logs the request, records play
 * focus for the start position, then passes the list and the PlayParam fields to the player
 * helper. pos is a shared mutable holder, so the value used is the one it holds when invoke runs.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import kotlin.jvm.internal.Ref

internal class PlaySongsAction(
        private val pos: Ref.IntRef,
        private val playParam: PlayParam,
        private val playerManager: PlayerManagerImpl,
        private val newSongs: ArrayList<SongInfo>
) : () -> Int {


    override fun invoke(): Int {
        QLogEx.instance.i(
                "PlayerManagerImpl",
                "execute play command pos = ${pos.element}, playParam.hashCode = ${playParam.hashCode()}"
        )
        // Runs before playSongs and reads the same pos value, so focus and playback start from one
        // position.
        playerManager.recordPlayFocusIfNeed(pos = pos.element)
        MusicPlayerHelper.getInstance().playSongs(
                playParam.playListTypeId,
                playParam.playListType,
                newSongs,
                pos.element,
                playParam.from,
                playParam.playMode,
                false,
                playParam.startPlay
        )
        // Always 0, because playSongs' outcome is not checked here.
        return 0
    }
}
