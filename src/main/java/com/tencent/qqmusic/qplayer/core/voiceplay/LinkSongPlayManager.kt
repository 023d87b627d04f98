package com.tencent.qqmusic.qplayer.core.voiceplay

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicsdk.musictherapy.RegularPlayerManager

/**
 * Plays one local file (an AI cover link) on the shared regular player, apart from the play list.
 * The player reports its state and progress back through the main-process interface, which hands
 * them on here to the listener of the file that is playing.
 */
object LinkSongPlayManager {
    private const val TAG = "LinkSongPlayManager"

    @Volatile
    private var listener: OnRegularPlayerStateListener? = null

    fun startPlay(filePath: String, eventListener: OnRegularPlayerStateListener?) {
        MLog.i(TAG, "startPlay $filePath")
        listener = eventListener
        RegularPlayerManager.play(filePath)
    }

    /** Continues the paused file. */
    fun pausePlay() {
        RegularPlayerManager.resume()
    }

    /** Pauses the file; it can be continued with [pausePlay]. */
    fun stopPlay() {
        RegularPlayerManager.pause()
    }

    /** Stops the file and drops its listener. */
    fun release() {
        RegularPlayerManager.stop()
        listener = null
    }

    fun seekTo(milliSecond: Int): Int = RegularPlayerManager.seek(milliSecond)

    fun notifyStateChange(state: Int) {
        listener?.onPlayStateChange(state)
    }

    fun notifyProgressChange(current: Int, total: Int) {
        listener?.onProgressChanged(current, total)
    }
}
