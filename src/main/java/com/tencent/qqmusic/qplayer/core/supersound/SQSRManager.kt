package com.tencent.qqmusic.qplayer.core.supersound

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * SQ super resolution (quality 22): an SQ (700 kbps) stream raised by the SuperSound effect. It is
 * on while the user has chosen quality 22.
 */
object SQSRManager {
    @Volatile
    private var enabled = false

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun isSQSROpen(): Boolean = enabled

    /** A song is played with SQSR when the effect is on and the song has an SQ file. */
    fun isSqsrSong(song: SongInfo?): Boolean = enabled && song?.hasQualitySQ() == true

    fun canPlaySQSR(song: SongInfo?): Boolean = isSqsrSong(song)
}
