/*
 * Captures a PlaybackException and hands that same instance to onError of the listener it is
 * applied to.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlaybackException
import dordara.wave.MediaPlayerListener

internal class PlaybackErrorNotifier(
    private val error: PlaybackException
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onError(error)
    }
}
