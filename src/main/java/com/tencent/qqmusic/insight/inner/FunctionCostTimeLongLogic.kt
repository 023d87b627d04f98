/*
 * Compares each monitored call's duration with config.functionCostTime and writes a warning-level
 * CostTime record when the limit is exceeded. Calls listed by the config's special logic are
 * skipped, and the proxied object is always returned unchanged.
 */
package com.tencent.qqmusic.insight.inner

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * 函数耗费时间监控，耗时超过配置值时输出警告日志
 */
@SuppressWarnings("AppBugDetector")
internal class FunctionCostTimeLongLogic : IFunctionHandleLogic {
    /**
     * Read once on first use, so later config updates do not change which methods are skipped.
     */
    private val ignoreList by lazy {
        SDKInsight.config.specialIFunctionHandleLogic.getHandledMethods()
    }


    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        if (data == null) {
            return proxyObject
        }
        if (ignoreList.contains("${data.className}/${data.methodName}")) {
            return proxyObject
        }
        // A missing duration becomes -1. For example, with a limit of 100 a duration of 150 warns,
        // while a null duration does not.
        val time = data.duration ?: -1L
        if (time > SDKInsight.config.functionCostTime) {
            ConsolePrinter.logMessage(
                "CostTime", "${data.className}/${data.methodName} cost time: ${
                    data.duration
                }", InsightLevel.W, false
            )
        }
        return proxyObject
    }

}
