/*
 * Captures a Long position and reports it through onPositionChanged to the listener it is invoked
 * with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

internal class PositionNotifier(
        private val position: Long
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onPositionChanged(position)
    }
}
