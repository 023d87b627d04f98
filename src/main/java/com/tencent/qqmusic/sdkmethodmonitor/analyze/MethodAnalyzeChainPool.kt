/*
 * Keeps reusable chains: capacity chains are created up front, obtain takes the oldest one, and
 * release resets a chain and appends it.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.CopyOnWriteArrayList

class MethodAnalyzeChainPool(
    private val capacity: Int,
    private val interceptors: CopyOnWriteArrayList<MethodAnalyzeInterceptor>
) {
    private val chains = CopyOnWriteArrayList<MethodAnalyzeChain>()

    init {
        repeat(capacity) {
            chains.add(MethodAnalyzeChain(null, interceptors))
        }
    }

    @Synchronized
    fun obtain(data: MethodCallData?, asyncList: Array<String>?, result: Any?): MethodAnalyzeChain {
        // Topping up below three keeps removeAt from hitting an empty list; with two left, one is
        // added and one taken, so two remain.
        if (chains.size < 3) {
            chains.add(MethodAnalyzeChain(null, interceptors))
        }
        return chains.removeAt(0).also {
            it.setup(result, data, asyncList)
        }
    }

    @Synchronized
    fun release(chain: MethodAnalyzeChain) {
        chain.reset()
        chains.add(chain)
    }
}
