/*
 * Carries one call record through the shared interceptor list, handing it to one interceptor per
 * proceed call, and returns itself and its record to their pools when recycled.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.CopyOnWriteArrayList

class MethodAnalyzeChain internal constructor(
    var methodData: MethodCallData?,
    private val interceptors: CopyOnWriteArrayList<MethodAnalyzeInterceptor>
) {
    private var index = 0

    var asyncList: Array<String>? = null
    // 上一个方法执行结果
    var result: Any? = null

    suspend fun proceed() {
        // Once index has passed the last interceptor, proceed does nothing.
        if (index < interceptors.size) {
            val interceptor = interceptors[index++]
            interceptor.intercept(this)
        }
    }

    fun reset() {
        GlobalMethodAnalyzeCenter.dataPool.release(methodData)
        // setup leaves index unchanged, so a reused chain starts again at the first interceptor
        // only because reset sets index back to zero.
        index = 0
        methodData = null
        asyncList = null
        result = null
    }

    fun setup(result: Any?, methodData: MethodCallData?, asyncList: Array<String>?) {
        this.methodData = methodData
        this.asyncList = asyncList
        this.result = result
    }

    fun recycle() {
        GlobalMethodAnalyzeCenter.chainPool.release(this)
    }
}
