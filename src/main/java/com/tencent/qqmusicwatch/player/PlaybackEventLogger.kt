/*
 * Maps each player callback to one log line under the tag PlaybackEvent: errors at error level
 * with their stack trace, state and loading changes at info level.
 */
package com.tencent.qqmusicwatch.player

import com.tencent.qqmusicwatch.common.Logger
import dordara.wave.PlaybackException

/** Writes the player's events from [PlayerService] to the log. */
object PlaybackEventLogger {
    private const val TAG = "PlaybackEvent"

    fun onError(error: PlaybackException) = Logger.error(TAG, "error", error)

    fun onPlayerStateChanged(state: Int) = Logger.info(TAG, "state $state")

    fun onLoadingChanged(loading: Boolean) = Logger.info(TAG, "loading $loading")
}
