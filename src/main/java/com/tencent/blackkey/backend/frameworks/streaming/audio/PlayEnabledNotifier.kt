/*
 * Singleton function object that tells a given listener loading has changed to true.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

internal object PlayEnabledNotifier : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onLoadingChanged(true)
    }
}
