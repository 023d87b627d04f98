/*
 * Holds a Bundle and reports it as changed extras to whatever listener it is applied to.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.os.Bundle
import dordara.wave.MediaPlayerListener

internal class BundleForwardNotifier(
        private val bundle: Bundle
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onExtrasChanged(bundle)
    }
}
