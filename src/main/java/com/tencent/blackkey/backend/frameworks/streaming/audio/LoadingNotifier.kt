/*
 * Captures a loading flag and reports it through onLoadingChanged to the listener it is invoked
 * with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

internal class LoadingNotifier(
        private val isLoading: Boolean
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onLoadingChanged(isLoading)
    }
}
