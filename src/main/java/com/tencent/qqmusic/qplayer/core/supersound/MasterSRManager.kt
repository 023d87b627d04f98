package com.tencent.qqmusic.qplayer.core.supersound

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * Master super resolution (quality 19): chosen by the user through the quality, and opened on the
 * player by AudioConfig for the song that plays.
 */
object MasterSRManager {
    @Volatile
    private var enabled = false

    @Volatile
    private var open = false

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun setMasterSREnabled(enable: Boolean) {
        open = enable
    }

    fun isMasterSROpen(): Boolean = open

    /** The effect raises an SQ file, so it needs the user's choice and a song with SQ. */
    fun isSongSupported(song: SongInfo?): Boolean = enabled && song?.hasQualitySQ() == true
}
