/*
 * Sets up method-call insight for the player. init bundles the printer, the special handler, an
 * interval-time logic and the OpenApi component into an InsightConfig. It then registers the proxy
 * init logics and a FunctionCallLogic with the monitor before starting SDKInsight. The printer
 * turns each finished call into log segments that all share one prefix. The other functions push
 * caller or cloud settings into the SDK and read the business config back.
 */
package com.tencent.qqmusic.playerinsight

import android.os.Looper
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.IFunctionLogicSpecialHandle
import com.tencent.qqmusic.insight.InsightConfig
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.insight.report.InsightDataUploadHandler
import com.tencent.qqmusic.playerinsight.method.FunctionCallIntervalTimeLogic
import com.tencent.qqmusic.playerinsight.method.FunctionCallLogic
import com.tencent.qqmusic.playerinsight.util.NetRequestPrinter
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IMethodInfoPrinter
import com.tencent.qqmusic.sdkmethodmonitor.analyze.SdkMonitorManager
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

object PlayerInsight {

    const val TAG = "PlayerInsight"

    fun init() {
        // printer and special are the objects defined below in this object.
        val config = InsightConfig(
            outPrinter = printer,
            specialIFunctionHandleLogic = special,
            baseLogicList = listOf(
                FunctionCallIntervalTimeLogic()
            ),
            componentInterface = OpenApiInsightComponentImpl()
        )
        // 注册初始化逻辑
        PlayerInsightProxyManager.registerInitLogics()
        SdkMonitorManager.addLogic(FunctionCallLogic())
        SDKInsight.initInsight(config)
    }

    val printer = object : IMethodInfoPrinter {
        // This is captured once, when the object is first initialised, and lets calls on the main
        // thread be labelled 主线程 instead of showing a thread id.
        val mainThreadId = Looper.getMainLooper().thread.id

        override fun printBefore(methodInfo: MethodCallData?) {}

        override fun printAfter(methodInfo: MethodCallData?) {
            // Calls named doGetJsonObject are printed as requests by NetRequestPrinter and skip
            // the generic format below.
            if (methodInfo?.methodName == "doGetJsonObject") {
                NetRequestPrinter.printRequest(methodInfo ?: return)
                return
            }
            // Method names listed in MethodInsightListCenter produce no output from this printer.
            if (MethodInsightListCenter.INSTANCE.methodNames.contains(methodInfo?.methodName)) {
                return
            }
            val headPrefix = buildString {
                append("[")
                append(methodInfo?.methodName)
                append(" ID:")
                append(methodInfo?.methodID)
                append(" ")
                // A null or negative duration adds nothing. For example, a duration of 12 gives a
                // head like "[play ID:3 耗时:12 主线程] ", and a null methodInfo shows "线程:null".
                append(
                    if ((methodInfo?.duration ?: -1) < 0) "" else "耗时:" + methodInfo?.duration
                )
                append(" ")
                append(if (methodInfo != null && methodInfo.threadId == mainThreadId) "主线程" else "线程:" + methodInfo?.threadId)
                append("] ")
            }.toString()
            val returnData = {
                NetRequestPrinter.formatArgument(methodInfo?.returnObject)
            }
            // longMsg is passed as errorCode on every segment, so each printed piece carries the
            // whole method name and return value, not just its own slice.
            val longMsg = "${methodInfo?.methodName}:${returnData()}"
            val paramsString = methodInfo?.params?.map {
                NetRequestPrinter.formatArgument(it)
            }
            val returnString = NetRequestPrinter.formatArgument(methodInfo?.returnObject).toString()
            // Keeps only the text after the last slash, so "com/tencent/Foo" becomes "Foo".
            val className = methodInfo?.className?.substringAfterLast("/")
            val allParams =
                "返回：$returnString , 参数：$paramsString, 时间 ：${NetRequestPrinter.DateUtils.formatTimestamp(methodInfo?.callTime)}, 类名：$className"

            // 使用分割后的段落打印
            with(NetRequestPrinter) { allParams.splitByLength() }?.forEach { segment ->
                ConsolePrinter.logMessage(TAG, "$headPrefix$segment", InsightLevel.I, errorCode = longMsg)
            }
        }

    }

    val special = object : IFunctionLogicSpecialHandle {
        override fun handle(data: MethodCallData): Boolean? {
            // Defers to the interface's default handling; the only customisation is the method
            // list below.
            return super.handle(data)
        }

        override fun getHandledMethods(): List<String> {
            // The method is named in JVM internal form, with slashes between package, class and
            // method.
            return listOf("com/tencent/qqmusic/qplayer/openapi/network/NetworkClient/doGetJsonObject")
        }
    }


    // 外部可控的配置
    fun updateConfig(config: CustomInsightConfig) {
        // Only these three fields are replaced. copy keeps every other field of the current
        // SDKInsight.config.
        SDKInsight.updateConfig(SDKInsight.config.copy(
            isDebugMode = config.isDebugMode,
            showAudioEffectToast = config.showAudioEffectToast,
            enablePrintPlayStuckTrackWatchEachTask = config.enablePrintPlayStuckTrackWatchEachTask
        ))
    }

    /**
     * 更新插桩方案
     */
    fun updateReportConfig(json: String?) {
        // A null json is ignored. When parsing yields null, the upload handler's static config
        // stays as it was.
        json ?: return
        GsonHelper.safeFromJsonString(
            json, PlayerInsightReportConfig::class.java
        )?.let {
            InsightDataUploadHandler.updateStaticConfig(it)
        }
    }

    /**
     * 获取插桩埋点的云控配置文件
     */
    fun getBusinessConfig(): PlayerInsightBusinessConfig? {
        val jsonConfig = InsightDataUploadHandler.config.businessConfig
        // Returns null when the stored business config is absent or is not a
        // PlayerInsightBusinessConfig.
        return jsonConfig as? PlayerInsightBusinessConfig
    }

}
