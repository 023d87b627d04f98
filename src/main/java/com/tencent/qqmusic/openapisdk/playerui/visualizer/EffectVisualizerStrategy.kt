/*
 * Base for visualizers: subclasses must handle each feature frame, which may be null, and may
 * react to start, stop and pause.
 */
package com.tencent.qqmusic.openapisdk.playerui.visualizer

/**
 * 可视化策略
 */
abstract class EffectVisualizerStrategy {
    companion object {
        const val MAX_BANDS = 10
    }

    // 处理音频特征
    abstract fun onAudioFeature(feature: EffectAudioFeature?)

    // 开始歌曲播放
    open fun onStart() {}

    // 停止播放
    open fun onStop() {}

    // 播放暂停
    open fun onPause() {}

    // 频谱轴上的样本数量,越小精度越低,频谱就越模糊
    open val sampleCount = 100
}
