/*
 * Exposes the shared player's current and next song, elapsed and total time, and playing or paused
 * state through IMusicPlayerHelperService. Song and time queries read the MusicPlayerHelper
 * singleton on every call, state queries use PlayStateHelper's UI-facing checks, and init does
 * nothing.
 */
package com.tencent.qqmusic.qplayer.core.impl

import com.tencent.qqmusic.openapisdk.hologram.service.IMusicPlayerHelperService
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicsdk.protocol.PlayStateHelper

class MusicPlayerHelperServiceImpl : IMusicPlayerHelperService {

    override fun init() {
    }

    override fun getCurrentSongInfo(): SongInfo? {
        return MusicPlayerHelper.getInstance().curSong
    }

    override fun getNextSongInfo(): SongInfo? {
        return MusicPlayerHelper.getInstance().nextSong
    }

    override fun isPlaying(): Boolean {
        return PlayStateHelper.isPlayingForUI()
    }

    override fun isPaused(): Boolean {
        return PlayStateHelper.isPausedForUI()
    }

    override fun getCurrentPlayTime(): Long {
        return MusicPlayerHelper.getInstance().currentTime
    }

    override fun getTotalTime(): Long {
        return MusicPlayerHelper.getInstance().totalTime
    }
}
