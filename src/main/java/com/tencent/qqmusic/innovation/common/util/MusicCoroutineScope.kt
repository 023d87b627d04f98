/*
 * Builds coroutine scopes that run work on PriorityThreadPool's business-extra, business-default
 * and play-control executors. Each call returns a new scope with its own fresh Job, so cancelling
 * one scope leaves scopes from other calls running.
 */
package com.tencent.qqmusic.innovation.common.util

import com.tencent.qqmusic.innovation.common.util.thread.PriorityThreadPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher

public object MusicCoroutineScope {
    public fun businessScope(): CoroutineScope = CoroutineScope(
        Job() + PriorityThreadPool.getBusinessExtra().executor.asCoroutineDispatcher()
    )

    public fun defaultScope(): CoroutineScope = CoroutineScope(
        Job() + PriorityThreadPool.getBusinessDefault().executor.asCoroutineDispatcher()
    )

    public fun playControlScope(): CoroutineScope = CoroutineScope(
        Job() + PriorityThreadPool.getPlayControl().executor.asCoroutineDispatcher()
    )
}
