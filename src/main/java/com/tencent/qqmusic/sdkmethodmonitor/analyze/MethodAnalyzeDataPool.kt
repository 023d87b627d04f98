/*
 * Reuses MethodCallData objects in the same way as the chain pool: capacity empty records are made
 * at start, one is added whenever fewer than three remain, and released records are appended at
 * the end.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.CopyOnWriteArrayList

class MethodAnalyzeDataPool(private val capacity: Int) {
    private val pool = CopyOnWriteArrayList<MethodCallData>()

    init {
        repeat(capacity) {
            pool.add(create())
        }
    }

    @Synchronized
    fun obtain(
        dataType: Int, className: String?, methodName: String?, params: Array<Any?>?, returnObject: Any?,
        duration: Long?, threadId: Long?, callTime: Long?, methodId: Long
    ): MethodCallData {
        if (pool.size < 3) {
            pool.add(create())
        }
        // Every field is overwritten here, so no value from an earlier use carries over into the
        // new record.
        return pool.removeAt(0).also {
            it.dataType = dataType
            it.className = className
            it.methodName = methodName
            it.params = params
            it.returnObject = returnObject
            it.duration = duration
            it.threadId = threadId
            it.callTime = callTime
            it.methodID = methodId
        }
    }

    fun create(): MethodCallData {
        return MethodCallData(0, null, null, null, null, null, null, null, null)
    }

    @Synchronized
    fun release(data: MethodCallData?) {
        // A null record, as held by a chain that was never set up, is ignored; cleared references
        // stop pooled records from keeping parameters, return values or throwables alive.
        data?.let {
            it.callTime = null
            it.threadId = null
            it.duration = null
            it.returnObject = null
            it.params = null
            it.methodName = null
            it.className = null
            it.methodID = null
            pool.add(it)
        }
    }
}
