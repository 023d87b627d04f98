/*
 * Runs the chain's result through each handle logic in list order, each getting the previous
 * output. It then passes the final value and the async list to FunctionExecute and continues the
 * chain.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor

import com.tencent.qqmusic.sdkmethodmonitor.analyze.FunctionExecute
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeChain
import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeInterceptor

class FunctionAnalyzeInterceptor(private val handleLogics: List<IFunctionHandleLogic>) : MethodAnalyzeInterceptor {
    override suspend fun intercept(chain: MethodAnalyzeChain) {
        var result = chain.result
        handleLogics.forEach {
            try {
                result = it.handleFunction(chain.methodData, result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        FunctionExecute.instance.runFunctions(chain.asyncList, chain.methodData, result)
        chain.proceed()
    }
}
