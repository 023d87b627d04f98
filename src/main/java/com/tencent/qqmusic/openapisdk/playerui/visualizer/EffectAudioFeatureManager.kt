/*
 * Process-wide registry that hands each audio feature frame to every registered listener on the
 * caller's thread.
 */
package com.tencent.qqmusic.openapisdk.playerui.visualizer

import java.util.concurrent.CopyOnWriteArraySet

/**
 * 音频特征管理类
 */
object EffectAudioFeatureManager {
    private val listenerSet: CopyOnWriteArraySet<IEffectAudioFeatureListener> =
        CopyOnWriteArraySet()

    fun getListeners(): Set<IEffectAudioFeatureListener> {
        return listenerSet.toSet()
    }

    fun notifyListeners(data: EffectAudioFeature) {
        // CopyOnWriteArraySet iterates a snapshot, so listeners may add or remove themselves
        // during notification without errors.
        listenerSet.forEach { it.onAudioFeature(data) }
    }

    fun addListener(listener: IEffectAudioFeatureListener) {
        if (!listenerSet.contains(
                listener
            )
        ) {
            listenerSet.add(listener)
        }
    }

    fun removeListener(listener: IEffectAudioFeatureListener) {
        listenerSet.remove(listener)
    }
}
