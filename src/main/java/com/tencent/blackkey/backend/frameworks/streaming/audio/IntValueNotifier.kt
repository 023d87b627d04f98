/*
 * Captures an integer and delivers it through onEvent to the listener it is applied to.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

internal class IntValueNotifier(
        private val value: Int
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onEvent(value)
    }
}
