/*
 * Turns monitored SDK calls into "insight_tech_func_call" reports carrying class, method, duration
 * and a success flag. Several calls are skipped: those with a null or negative duration, methods
 * listed in MethodInsightListCenter.methodNames, doGetJsonObject calls whose sixth parameter is
 * "getRoomMsg", and void returns. Reports wait in a companion-level list until the login API
 * exists and background mode is on. At that point the list is flushed once, and later reports go
 * out directly. The flag and the list are shared by every instance.
 */
package com.tencent.qqmusic.playerinsight.method

import com.google.gson.JsonObject
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.playerinsight.MethodInsightListCenter
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import java.util.concurrent.CopyOnWriteArrayList

class FunctionCallLogic : IFunctionHandleLogic {

    private val TAG = "FunctionCallLogic"

    companion object {
        private var loginModuleHasInit: Boolean = false

        private val reportList = CopyOnWriteArrayList<BaseInsightReport>()
    }

    private fun isNeedIgnore(data: MethodCallData): Boolean {
        val methodName = data.methodName
        return methodName == "doGetJsonObject"
    }

    /**
     * Returns null for every method except doGetJsonObject, so isSuccess falls back to its generic
     * rule. For doGetJsonObject, a non-JsonObject return counts as success. Otherwise ret and
     * sub_ret must both be 0, and a missing or non-integer field reads as -1. Example:
     * {"ret":0,"sub_ret":2} gives false.
     */
    private fun isSpecialMethod(data: MethodCallData): Boolean? {
        val methodName = data.methodName
        if (methodName == "doGetJsonObject") {
            val returnObject = data.returnObject
            var ret = -1
            var subRet = -1
            val jsonObject = returnObject as? JsonObject
            if (jsonObject == null) {
                return true
            }
            ret = runCatching { jsonObject.get("ret")?.asInt }.getOrNull() ?: -1
            subRet = runCatching { jsonObject.get("sub_ret")?.asInt }.getOrNull() ?: -1
            return ret == 0 && subRet == 0
        }
        return null
    }

    /**
     * Generic rule: an Int succeeds only when it is 0, a Boolean counts as itself, and a String
     * succeeds when it is non-empty. Null and any other type count as success.
     */
    private fun isSuccess(data: MethodCallData): Boolean {
        val specialMethod = isSpecialMethod(data)
        specialMethod?.let { return it }
        return data.returnObject.run {
            when {
                this == VoidReturn.instance -> true
                this is Int -> this == 0
                this is Boolean -> this
                this is String -> length > 0
                else -> true
            }
        }
    }

    override fun handleFunction(data: MethodCallData?, returnObj: Any?): Any? {
        val sdkFunction = data ?: return returnObj
        // A null duration is treated as -1, so such calls are dropped.
        if ((sdkFunction.duration ?: -1) < 0) {
            return returnObj
        }

        val position = MethodInsightListCenter.methodNames.contains(sdkFunction.methodName)
        if (position) {
            return returnObj
        }

        if (sdkFunction.methodName == "doGetJsonObject") {
            val params = sdkFunction.params
            val callerName = params?.getOrNull(5) as? String
            if (callerName != null && callerName == "getRoomMsg") {
                return returnObj
            }
        }

        val methodName = sdkFunction.methodName
        // Keeps the text after the last "/". A name without "/" is kept whole, and a null name
        // stays null.
        val className = sdkFunction.className?.split("/")?.last()

        if (sdkFunction.returnObject == VoidReturn.instance) {
            return returnObj
        }

        // Until the flag turns true it is re-checked on every call. Once true, it is never
        // re-checked. The buffered reports are then sent in insertion order and cleared while the
        // lock is held, so no report can slip in between the send and the clear.
        synchronized(reportList) {
            if (!loginModuleHasInit) {
                loginModuleHasInit =
                    Global.hasApi(LoginModuleApi::class.java) && Global.backgroundMode
                if (loginModuleHasInit) {
                    reportList.forEach { insight ->
                        insight.report()
                    }
                    reportList.clear()
                }
            }
        }

        val data = BaseInsightReport("insight_tech_func_call").apply {
            putString("str1", className)
            putString("str2", methodName)
            putLong("int1", sdkFunction.duration ?: -1)
            putInt("int2", if (isSuccess(sdkFunction)) 1 else 0)
        }
        // This uses the same lock as the flush, so a report cannot be added to the list after the
        // list has already been flushed.
        synchronized(reportList) {
            if (loginModuleHasInit) {
                data.report()
            } else {
                reportList.add(data)
            }
        }

        return returnObj
    }
}
