package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * A logic run on each monitored call: it gets the call record and the result of the logic
 * before it, and returns the result that the next one gets.
 */
interface IFunctionHandleLogic {
    fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any?
}
