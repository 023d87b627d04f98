/*
 * Holds one monitored method call, where dataType marks a record taken before or after the call.
 */
package com.tencent.qqmusic.sdkmethodmonitor.data

data class MethodCallData(
    var dataType: Int,//0:before 1:after
    var className: String?,
    var methodName: String?,
    var params: Array<Any?>?,
    var returnObject: Any?,
    var duration: Long?,
    var threadId: Long?,
    var callTime: Long?,
    var methodID: Long?,
)
