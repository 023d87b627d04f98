/*
 * Captures a play-when-ready flag and an integer playback state and passes both to the listener's
 * onPlayerStateChanged.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

internal class PlayerStateNotifier(
    private val playWhenReady: Boolean,
    private val playbackState: Int
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onPlayerStateChanged(playWhenReady, playbackState)
    }
}
