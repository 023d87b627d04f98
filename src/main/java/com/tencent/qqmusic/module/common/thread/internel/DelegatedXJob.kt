package com.tencent.qqmusic.module.common.thread.internel

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool

/**
 * 将所有调用委托给被包装的 [job]
 */
class DelegatedXJob<T>(
    private val job: PriorityThreadPool.Job<T>
) : PriorityThreadPool.Job<T> by job
