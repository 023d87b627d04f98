/*
 * Immutable settings for the insight SDK: debug logging, forced reporting, toast and stuck-task
 * printing switches, a cost threshold, an optional printer and lists of handling logic. Its
 * defaults include a no-op special handler and DefaultInsightComponentIntfImpl, so a config built
 * with no arguments is usable.
 */
package com.tencent.qqmusic.insight

import com.tencent.qqmusic.insight.component.DefaultInsightComponentIntfImpl
import com.tencent.qqmusic.insight.component.IInsightComponentInterface
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IMethodInfoPrinter

public data class InsightConfig(
    val isDebugMode: Boolean = false,
    // Reports pass regardless of the sampled info/critical switches.
    val isForceReport: Boolean = false,
    val showAudioEffectToast: Boolean = false,
    val enablePrintPlayStuckTrackWatchEachTask: Boolean = false,
    val functionCostTime: Int = 50,
    val outPrinter: IMethodInfoPrinter? = null,
    val baseLogicList: List<IFunctionHandleLogic> = emptyList(),
    val specialIFunctionHandleLogic: IFunctionLogicSpecialHandle =
        object : IFunctionLogicSpecialHandle {
        },
    val componentInterface: IInsightComponentInterface = DefaultInsightComponentIntfImpl(),
)
