/*
 * Captures a Bundle and passes it to onExtrasChanged of the listener it is invoked with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.os.Bundle
import dordara.wave.MediaPlayerListener

internal class BundleNotifier(
        private val bundle: Bundle
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onExtrasChanged(bundle)
    }
}
