package dordara.paradox.modules.media.radio

import dordara.paradox.data.entity.PlayMediaInfo
import dordara.wave.IMediaPlayer

/** A player that also keeps the media it was last told to play. */
interface IPlaybackControl : IMediaPlayer {
    val currentPlayMedia: PlayMediaInfo?

    fun play(playMediaInfo: PlayMediaInfo)
}
