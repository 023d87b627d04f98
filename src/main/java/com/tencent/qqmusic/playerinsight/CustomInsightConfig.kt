/*
 * Holds the switches that PlayerInsight.updateConfig copies into the SDK config.
 */
package com.tencent.qqmusic.playerinsight

data class CustomInsightConfig(
    val isDebugMode: Boolean,
    val showAudioEffectToast: Boolean,
    val enablePrintPlayStuckTrackWatchEachTask: Boolean = false
)
