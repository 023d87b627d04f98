/*
 * Turns intercepted login method calls into "login-insight" reports grouped into traces.
 * handleFunction routes each MethodCallData by method name. A start call creates a root Span keyed
 * by the traceId in its first parameter. End calls and all other calls first advance that trace's
 * span, so the old spanId becomes the parent and a fresh id is generated, and then report.
 * traceMap is the shared state, and calls with no usable traceId attach to the most recently used
 * trace, so a start call must come before the steps that rely on it.
 */
package com.tencent.qqmusic.playerinsight.method

import android.util.LruCache
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.insight.utils.IdGenerator
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * 登录模块观测
 */
class LoginModuleAnalyzeLogic : ILoginModuleAnalyzeLogic {

    /**
     * Matched exactly against data.methodName with contains.
     */
    private val traceStartFunction = listOf(
        "loginStartCall"
    )

    private val traceEndFunction = listOf(
        "loginEndCall"
    )

    /**
     * Compared with the class name after its last "/" in step and end reports to set the int2
     * flag; partnerLoginFunc sets int3 the same way.
     */
    private val autoLoginFunc = listOf("NoopAutoLoginCallbackCaller")

    private val partnerLoginFunc = listOf(
        "NoopThirdPartyAccountLoginCallbackCaller",
        "NoopDeleteThirdPartyAccountBindStateCallbackCaller",
        "NoopUpdateThirdPartyAccountCallbackCaller")

    /**
     * Mutable so that handleFunction can advance a trace in place instead of replacing the map
     * entry.
     */
    data class Span(
        // 紧邻的上一级spanID，为空表示根节点
        var parentSpanId: String?,
        // 代表当前spanId
        var spanId: String?
    )

    /**
     * Holds at most 20 traces, and putting a 21st evicts the least recently used one. Later steps
     * for an evicted trace are still reported, but with empty span ids.
     */
    private val traceMap = MostRecentLruCache<String, Span>(20)

    class MostRecentLruCache<T, R>(size: Int) : LruCache<T, R>(size) {
        // LruCache.snapshot is ordered from least to most recently used, so the last key is the
        // one most recently put or read. Reads such as traceMap[traceId] count as uses, and the
        // result is null when the cache is empty.
        fun mostRecentKey(): T? {
            return snapshot().keys.lastOrNull()
        }
    }

    /**
     * 一次登录链路中的上报数据
     */
    data class LoginEvent(
        val traceId: String,
        val spanId: String,
        val parentSpanId: String,
        val name: String,
        val error: Int,
        val msg: String,
        val time: Long
    )

    /**
     * 整条链路中保持不变的数据
     */
    data class TraceExtra(
        val isAutoLogin: Boolean,
        val isPartnerLogin: Boolean
    )

    /**
     * 构建登录观测埋点数据
     *
     * @param event 一次方法调用中的事件信息：traceId，spanId等
     * @param extra 登录链路中不变的数据
     * @param level 上报日志等级
     */
    private fun report(event: LoginEvent, extra: TraceExtra? = null, level: InsightLevel) {
        /**
         * Field names are fixed report keys. int9 flags dev mode, and int2/int3 are written only
         * when extra is given, so start reports never carry them.
         */
        BaseInsightReport("login-insight", level = level)
            .putString("str1", event.traceId)
            .putString("str2", event.spanId)
            .putString("str3", event.parentSpanId)
            .putInt("int1", event.error)
            .putInt("int9", if (Global.devMode) 1 else 0)
            .putLong("int10", event.time)
            .putString("str10", event.msg)
            .putString("str11", event.name)
            .putInt("str12", SDKInsight.componentIntf.reportCode())
            .apply {
                extra?.run {
                    putInt("int2", isAutoLogin.toReportInt())
                    putInt("int3", isPartnerLogin.toReportInt())
                }
            }
            .report()
    }

    private fun Boolean.toReportInt(): Int {
        return if (this) {
            1
        } else {
            0
        }
    }

    /**
     * 收集登录链路埋点
     * trace的起点：loginStartCall
     * trace的结束点：loginEndCall
     * 其余方法调用作为链路中的步骤
     */
    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        // A missing call record is passed through with no reporting.
        if (data == null) {
            return proxyObject
        }

        // 方法开始触发登录链路
        if (traceStartFunction.contains(data.methodName)) {
            // 第一个入参为traceId
            val traceId = data.params?.getOrNull(0) as? String ?: return proxyObject

            // 将traceId生成span
            val spanId = IdGenerator.Companion.INSTANCE.default.generateSpanId()
            // A repeated start with the same traceId replaces the old span, restarting that trace
            // with no parent.
            traceMap.put(traceId, Span(null, spanId))

            reportStartLogin(data, traceId)
        }
        // 方法结束标记登录链路Trace结束
        else if (traceEndFunction.contains(data.methodName)) {
            // 跳过DefaultImpls类中的调用
            if (data.className?.contains("DefaultImpls") == true) {
                // Returning here skips both the span advance and the report.
                return proxyObject
            }
            // 入参中没有traceId时，使用最近记录的traceId
            val traceTag = data.params?.getOrNull(0) as? String
            // An empty string is treated like a missing id and falls back to the most recent
            // trace.
            val traceId = if (!traceTag.isNullOrEmpty()) {
                traceTag
            } else {
                // If no trace has been recorded yet, the call is ignored.
                traceMap.mostRecentKey() ?: return proxyObject
            }

            // Example: span (null, A) becomes (A, B), so this event reports parent A and span B.
            // An id absent from the map leaves nothing to advance, and the event goes out with
            // empty ids.
            traceMap[traceId]?.let {
                it.parentSpanId = it.spanId
                it.spanId = IdGenerator.Companion.INSTANCE.default.generateSpanId()
            }

            reportEndLogin(data, traceId)

        } else {
            // 跳过DefaultImpls类中的调用
            if (data.className?.contains("DefaultImpls") == true) {
                return proxyObject
            }

            val traceTag = data.params?.getOrNull(0) as? String
            val traceId = if (!traceTag.isNullOrEmpty()) {
                traceTag
            } else {
                traceMap.mostRecentKey() ?: return proxyObject
            }

            traceMap[traceId]?.let {
                it.parentSpanId = it.spanId
                it.spanId = IdGenerator.Companion.INSTANCE.default.generateSpanId()
            }

            // Must run after the advance above so the event carries the new span pair.
            reportLoginStep(data, traceId)
        }
        return proxyObject
    }

    /**
     * 记录登录动作的开始，链路埋点中的一个节点
     */
    private fun reportStartLogin(data: MethodCallData, traceId: String) {
        // The span was just put by handleFunction, so it is normally present unless eviction
        // happened in between.
        val span = traceMap[traceId] ?: return
        val spanId = span.spanId ?: return
        val parentSpanId = span.parentSpanId ?: ""
        val className = data.className?.substringAfterLast("/") ?: ""
        val methodName = data.methodName ?: ""
        val callTime = data.callTime ?: System.currentTimeMillis()

        // The second parameter is the login source, reported as the event name; it becomes "unk"
        // when it is absent or not a String.
        val source = data.params?.getOrNull(1) as? String ?: "unk"

        val event = LoginEvent(
            traceId,
            spanId,
            parentSpanId,
            source,
            0,
            "",
            callTime
        )

        MLog.info("LoginModuleAnalyzeLogic", "event: $event")
        // No extra is passed, so int2/int3 are left out of start reports.
        report(event = event, level = InsightLevel.W)
    }

    /**
     * 记录登录过程中的步骤，链路埋点中的一个节点
     */
    private fun reportLoginStep(data: MethodCallData, traceId: String?) {
        if (traceId == null) {
            return
        }

        val span = traceMap[traceId]
        val spanId = span?.spanId ?: ""
        val parentSpanId = span?.parentSpanId ?: ""
        val className = data.className?.substringAfterLast("/") ?: ""
        val methodName = data.methodName ?: ""
        val callTime = data.callTime ?: System.currentTimeMillis()

        // Only four-parameter calls supply a custom name at index 1. For example, a
        // three-parameter call is named by its method name.
        val name: String = if (data.params?.size == 4) {
            data.params?.getOrNull(1) as? String ?: methodName
        } else {
            methodName
        }
        // Error code sits at index 2 and message at index 3, defaulting to 0 and "" when missing
        // or of the wrong type.
        val error: Int = data.params?.getOrNull(2) as? Int ?: 0
        val msg: String = data.params?.getOrNull(3) as? String ?: ""

        // The class path is cut after its last "/", so "x/y/NoopAutoLoginCallbackCaller" matches
        // the auto-login list.
        val isAutoLogin = className in autoLoginFunc
        val isPartnerLogin = className in partnerLoginFunc

        val event = LoginEvent(traceId, spanId, parentSpanId, name, error, msg, callTime)
        val extra = TraceExtra(isAutoLogin, isPartnerLogin)

        MLog.info("LoginModuleAnalyzeLogic", "event: $event extra: $extra")
        report(event = event, extra = extra, level = InsightLevel.W)
    }

    /**
     * 记录整条登录链路的结束
     */
    private fun reportEndLogin(data: MethodCallData, traceId: String?) {
        if (traceId == null) {
            return
        }

        val span = traceMap[traceId]
        val spanId = span?.spanId ?: ""
        val parentSpanId = span?.parentSpanId ?: ""
        val className = data.className?.substringAfterLast("/") ?: ""
        val methodName = data.methodName ?: ""
        val callTime = data.callTime ?: System.currentTimeMillis()
        // End calls carry the error code at index 1, and -1 stands in when it is absent or not an
        // Int.
        val errorCode = data.params?.getOrNull(1) as? Int ?: -1
        val msg = data.params?.getOrNull(2) as? String
        val isAutoLogin = className in autoLoginFunc
        val isPartnerLogin = className in partnerLoginFunc

        val event = LoginEvent(
            traceId,
            spanId,
            parentSpanId,
            methodName,
            errorCode,
            msg ?: "",
            callTime
        )

        val extra = TraceExtra(isAutoLogin, isPartnerLogin)

        MLog.info("LoginModuleAnalyzeLogic", "event: $event extra: $extra")
        report(event = event, extra = extra, level = InsightLevel.W)
    }
}
