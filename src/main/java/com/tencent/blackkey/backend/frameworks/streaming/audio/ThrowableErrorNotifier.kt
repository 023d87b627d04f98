/*
 * Reports a captured Throwable to a listener's onError, wrapped in a PlaybackException.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlaybackException
import dordara.wave.MediaPlayerListener

internal class ThrowableErrorNotifier(
        private val throwError: Throwable
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        // Each invocation builds a new wrapper whose cause is the captured Throwable.
        listener.onError(PlaybackException("player error", throwError))
    }
}
