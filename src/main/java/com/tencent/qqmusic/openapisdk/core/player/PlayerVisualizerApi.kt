/*
 * Registers or unregisters audio visualizer features; the VisualizerStrategy passed in identifies
 * which one.
 */
package com.tencent.qqmusic.openapisdk.core.player

import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy

/** 音频可视化: 注册后按策略回调音频特征 */
interface PlayerVisualizerApi {
    fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy)
    fun unRegisterAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy)
}
