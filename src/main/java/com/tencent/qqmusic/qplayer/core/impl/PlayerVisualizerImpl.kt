/*
 * Adapts the visualizer API to AudioFeatureManager by adding and removing a VisualizerStrategy as
 * an audio feature listener.
 */
package com.tencent.qqmusic.qplayer.core.impl

import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.soundfix.AudioFeatureManager
import java.lang.ref.WeakReference

class PlayerVisualizerImpl : PlayerVisualizerApi {
    override fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        // Registration wraps the strategy in a WeakReference, while unregistering passes the plain
        // strategy object.
        AudioFeatureManager.getInstance().registerListener(WeakReference(visualizerStrategy))
    }

    override fun unRegisterAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        AudioFeatureManager.getInstance().unregisterListener(visualizerStrategy)
    }
}
