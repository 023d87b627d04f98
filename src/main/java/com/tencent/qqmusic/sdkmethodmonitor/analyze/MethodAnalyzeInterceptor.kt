package com.tencent.qqmusic.sdkmethodmonitor.analyze

/** One step of a [MethodAnalyzeChain]; it calls [MethodAnalyzeChain.proceed] to go on. */
interface MethodAnalyzeInterceptor {
    suspend fun intercept(chain: MethodAnalyzeChain)
}
