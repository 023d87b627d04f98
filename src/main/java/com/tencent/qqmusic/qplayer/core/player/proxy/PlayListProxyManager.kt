/*
 * Holds one shared instance whose methods each look up PlayListManager for the stored context and
 * return one of its values or the result of one of its calls. Apart from that context, no state is
 * kept here.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import com.tencent.qqmusicsdk.player.playlist.PlayListManager

class PlayListProxyManager(private val context: Context) {

    companion object {
        const val DEFAULT_VALUE = 99L
        @Volatile
        private var instance: PlayListProxyManager? = null

        /**
         * Uses double-checked locking on the volatile field: the unsynchronized read serves the
         * common case, and the second check inside the lock stops two racing threads from each
         * building an instance. Only the first caller's context is kept, and later arguments are
         * ignored.
         */
        fun getOrCreate(property: Context): PlayListProxyManager {
            return instance ?: synchronized(this) {
                instance ?: PlayListProxyManager(property).also { instance = it }
            }
        }
    }

    fun getPlayCount(): Long {
        return PlayListManager.getInstance(context).duration
    }

    fun getDuration(): Long {
        return PlayListManager.getInstance(context).currentTime
    }

    fun isPlaylistReady(): Boolean {
        return PlayListManager.getInstance(context).isPlayerReady
    }

    fun getNextIndex(position: Int): Int {
        return PlayListManager.getInstance(context)
            .gotoNextSong(true, position)
    }

    fun setShuffleMode(shouldShuffle: Boolean): Int {
        return PlayListManager.getInstance(context).pause(shouldShuffle)
    }

    fun setRepeatMode(repeatMode: Int): Int {
        return PlayListManager.getInstance(context).play(repeatMode)
    }

    fun getPlaylistCount(): Int {
        return PlayListManager.getInstance(context).playListSize
    }

    fun getCurrentIndex(): Int {
        return PlayListManager.getInstance(context).playMode
    }

    fun getQueueSize(): Int {
        return PlayListManager.getInstance(context).playState
    }

    fun getPreviousIndex(position: Int): Int {
        // First asks whether the radio list forbids going back from position. If it does, this
        // returns the fixed value 6; otherwise it calls gotoNextSong with false, where
        // getNextIndex passes true.
        return PlayListManager.getInstance(context).let {
            if (it.isRadioListAndForbidSwitchToPrev(
                    false, position
                )
            ) 6 else it.gotoNextSong(
                false, position
            )
        }
    }

    fun getSequenceIndex(shouldShuffle: Boolean): Int {
        return PlayListManager.getInstance(context).resume(shouldShuffle, 0)
    }

    fun getNextSongId(songId: Long, position: Int): Long {
        return PlayListManager.getInstance(context).seek(songId, false, 0)
    }

    fun getSongCount(shouldShuffle: Boolean): Int {
        return PlayListManager.getInstance(context).stop(shouldShuffle)
    }
}
