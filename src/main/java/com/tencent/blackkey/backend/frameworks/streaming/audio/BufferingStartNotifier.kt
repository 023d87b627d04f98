/*
 * Singleton function object that tells a given listener playing has changed to true.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

internal object BufferingStartNotifier : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onPlayingChanged(true)
    }
}
