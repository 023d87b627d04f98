package com.tencent.qqmusic.openapisdk.playerui.visualizer

/** Receives the audio features that drive the player's visual effects. */
interface IEffectAudioFeatureListener {
    fun onAudioFeature(feature: EffectAudioFeature?)
}
