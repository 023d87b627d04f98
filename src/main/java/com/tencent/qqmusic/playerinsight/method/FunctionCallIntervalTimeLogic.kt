/*
 * Flags monitored methods that are called again within 1 to 50 ms of their previous call. Each
 * method is keyed as "className/methodName", and the map keeps that key's last call time. Only
 * keys present in whitList are checked, and every call is returned unchanged.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.ConcurrentHashMap

class FunctionCallIntervalTimeLogic : IFunctionHandleLogic {
    private val map = ConcurrentHashMap<String, Long>()
    private val whitList = arrayListOf<String>("")
    override fun handleFunction(data: MethodCallData?, returnObj: Any?): Any? {
        if (data == null) {
            return returnObj
        }
        val logicKey = "${data.className}/${data.methodName}"
        if (whitList.contains(logicKey)) {
            // On first sighting the key is seeded with the current wall-clock time. putIfAbsent
            // makes racing threads agree on one seed value.
            var lastCallTime = map[logicKey]
            if (lastCallTime == null) {
                val newCallTime = System.currentTimeMillis()
                lastCallTime = map.putIfAbsent(logicKey, newCallTime) ?: newCallTime
            }

           // A null callTime counts as 0. Example: stored 1000 and callTime 1030 give 30, which
           // warns and reports. An interval of 0, a negative one, or 51 does not.
           val nowLastCallTime = data.callTime?:0
           val intervalTime = nowLastCallTime - lastCallTime

            if (intervalTime in 1..50) {
                ConsolePrinter.logDebug(msg = "${data.className}/${data.methodName} $intervalTime" + " 调用太频繁了，请降低调用频率")
                BaseInsightReport("insight_tech_function_call_warning").apply {
                    putString("str1", data.methodName)
                    putLong("int1", intervalTime)
                }.report()
            }

            // The stored value is the call's own callTime and not the wall clock, so later
            // intervals are measured between call timestamps.
            map[logicKey] = data.callTime?:0
        }

        return returnObj
    }
}
