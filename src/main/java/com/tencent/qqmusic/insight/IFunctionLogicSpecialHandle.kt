/*
 * Hook for special-case handling of method calls. By default handle returns null and no method
 * names are claimed.
 */
package com.tencent.qqmusic.insight

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

public interface IFunctionLogicSpecialHandle {
    public fun handle(methodCallData: MethodCallData): Boolean? = null

    public fun getHandledMethods(): List<String> = emptyList()
}
