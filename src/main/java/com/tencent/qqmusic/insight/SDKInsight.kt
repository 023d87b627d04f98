/*
 * Holds the SDK-wide config and component interface, and wires up the method monitor. initInsight
 * stores both, adds the cost-time logic and then each logic from the config, and installs a
 * printer that logs any Throwable return value before handing the call to the optional outside
 * printer. Other code reads config and componentIntf from here, so initInsight or the update
 * methods must run before that code relies on non-default values. The debug panel opens only in
 * debug mode, and ConsolePrinter feeds it through its listener.
 */
package com.tencent.qqmusic.insight

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.tencent.qqmusic.insight.component.DefaultInsightComponentIntfImpl
import com.tencent.qqmusic.insight.component.IInsightComponentInterface
import com.tencent.qqmusic.insight.inner.FunctionCostTimeLongLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IMethodInfoPrinter
import com.tencent.qqmusic.sdkmethodmonitor.analyze.SdkMonitorManager
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import org.json.JSONException

/**
 * SDK 的入口提供者
 * @desc 负责SDK的初始化、逻辑注册、日志上报和调试信息展示
 */
object SDKInsight {
    const val TAG = "SDKInsight"

    /**外部通过SDK配置*/
    var config: InsightConfig = InsightConfig(false)
        private set

    /**组件协作的接口*/
    var componentIntf: IInsightComponentInterface = DefaultInsightComponentIntfImpl()
        private set

    /**
     * 调试日志显示框
     */
    @SuppressLint("StaticFieldLeak")
    private var debugLayout: InsightDragLayout? = null

    /**
     * Description: 初始化SDK
     */
    fun initInsight(insightConfig: InsightConfig) {
        // Config is stored first because FunctionCostTimeLongLogic reads SDKInsight.config when it
        // handles calls.
        updateConfig(insightConfig)
        updateComponent(insightConfig.componentInterface)
        SdkMonitorManager.setLogTag(TAG)
        SdkMonitorManager.addLogic(FunctionCostTimeLongLogic())
        //内部注册
        insightConfig.baseLogicList.map {
            SdkMonitorManager.addLogic(it)
        }
        //外部注册
        SdkMonitorManager.setLogInstance(object : IMethodInfoPrinter {
            override fun printBefore(data: MethodCallData?) {
                // Forwarding is skipped when no outside printer is configured.
                insightConfig.outPrinter?.printBefore(data)
            }

            override fun printAfter(data: MethodCallData?) {
                // Every call reaches this logger; only a Throwable return value is logged.
                val retObj = data?.returnObject as? Throwable
                if (retObj != null) {
                    val errorMsg = formatThrowable(retObj)
                    //记录在日志中
                    ConsolePrinter.logMessage(
                        tag = "CatchError", msg = errorMsg, isInfoLevel = InsightLevel.E
                    )
                    //收集到调试日志中
                    ConsolePrinter.logDebug(msg = errorMsg)
                }
                insightConfig.outPrinter?.printAfter(data)
            }

        })
    }

    /**
     * Description: 为指定的Logic类注册代理Logic
     */
    internal fun registerLogic(logic: Class<*>, proxy: IFunctionHandleLogic) {
        SdkMonitorManager.registerProxy(logic, proxy)
    }

    /**
     * Description: 立即上报
     */
    @Throws(JSONException::class)
    internal fun uploadLogs() {
        LogUploadHelper.pullUploadLogs()
    }

    /**
     * Description: 打开调试面板
     */
    fun openDebugPanel(context: Context): Boolean {
        // Any existing panel is removed first, so at most one panel stays attached and
        // ConsolePrinter feeds only the newest one.
        if (config.isDebugMode) {
            debugLayout?.removeFromWindow()
            val drawLayout = InsightDragLayout(context)
            ConsolePrinter.setListener(listener = drawLayout)
            debugLayout = drawLayout
            //直接显示
            drawLayout.show()
            return true
        }
        ConsolePrinter.logDebug(TAG, "打开调试面板失败，当前没有处于调试模式")
        return false
    }

    fun closeDebugPanel() {
        // The listener is cleared before the layout is removed, so ConsolePrinter no longer points
        // at the old panel.
        ConsolePrinter.setListener(null)
        debugLayout?.removeFromWindow()
        debugLayout = null
    }

    /**
     * Description: 更新SDK配置
     */
    fun updateConfig(config: InsightConfig) {
        this.config = config
    }

    /**
     * Description: 更新组件协作的接口
     */
    fun updateComponent(component: IInsightComponentInterface) {
        this.componentIntf = component
    }

    private fun formatThrowable(ret: Throwable?): String {
        // For a class whose simple name is NetworkException, only the message is used, or the full
        // stack trace when the message is null. A null Throwable gives an empty string.
        return ret?.let {
            if ("NetworkException" == it.javaClass.simpleName) {
                it.message ?: Log.getStackTraceString(it)
            } else {
                Log.getStackTraceString(ret)
            }
        } ?: ""
    }
}
