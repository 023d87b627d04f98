/*
 * Captures a position and a source length and passes them, in that order, to the listener's
 * onBufferChanged.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

internal class PositionDurationNotifier(
        private val position: Long,
        private val sourceLength: Long
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onBufferChanged(position, sourceLength)
    }
}
