/*
 * Base for visualizer consumers: subclasses must handle each audio feature, which may be null.
 */
package com.tencent.qqmusic.openapisdk.core.player.visualizer

abstract class VisualizerStrategy {

    companion object {
        const val DEFAULT_COUNT = 10
    }

    open val interval = 100

    open fun onStart() {}
    open fun onStop() {}
    open fun onReset() {}
    abstract fun onAudioFeature(audioFeature: AudioFeature?)
}
