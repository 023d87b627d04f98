/*
 * For each "className/methodName" key, counts how often the method is called and how many of those
 * calls failed, in two concurrent maps of atomic counters. Every call raises the call count. Only
 * calls with a non-void return and a dataType other than 1 are checked for failure, and isSuccess
 * makes that decision.
 */
package com.tencent.qqmusic.insight.inner

import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 函数调用次数的逻辑，只会计算调用次数和失败次数
 */
@SuppressWarnings("AppBugDetector")
internal class MethodCallNumLogic : IFunctionHandleLogic {

    private val calNum = ConcurrentHashMap<String, AtomicLong>()
    private val callResult = ConcurrentHashMap<String, AtomicLong>()

    private fun addCallNum(signature: String) {
        // getOrPut on a ConcurrentMap keeps the first stored counter when two threads race, so no
        // increment is lost.
        val count = calNum.getOrPut(signature) { AtomicLong(0) }
        count.incrementAndGet()
    }

    //返回失败的时候加一次
    private fun callResult(signature: String, data: MethodCallData) {
        if (!isSuccess(data)) {
            val count = callResult.getOrPut(signature) { AtomicLong(0) }
            count.incrementAndGet()
        }
    }

    private fun isSuccess(data: MethodCallData?): Boolean {
        if (data == null) {
            return false
        }
        val returnObject = data.returnObject
        // A non-null answer from the config's special logic overrides the type rules below.
        val res = SDKInsight.config.specialIFunctionHandleLogic.handle(data)
        res?.let {
            return res
        }
        if (returnObject != null) {
            val returnClass: Class<*> = returnObject.javaClass
            // Matching is on the exact class. For example, Int or Long 0 succeeds and 5 fails,
            // true succeeds, and any String succeeds. A null value or any other type fails.
            when (returnClass) {
                Throwable::class.java -> {
                    return false
                }

                Int::class.javaObjectType, Long::class.javaObjectType -> {
                    return returnObject == 0 || returnObject == 0L
                }

                Boolean::class.javaObjectType -> {
                    return returnObject == true
                }

                String::class.java -> {
                    return true
                }

                else -> {
                    return false
                }
            }
        }
        return false
    }

    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        // A null data gives the key "null/null", so such calls are still counted.
        val tag = "${data?.className}/${data?.methodName}"
        addCallNum(tag)
        if (data != null && data.returnObject != VoidReturn.instance && data.dataType != 1) {
            callResult(tag, data)
        }
        return proxyObject
    }
}
