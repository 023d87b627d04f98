package com.tencent.qqmusicsdk.load_so

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * 单个 so 的“加载状态机”。
 *
 * 语义：
 * - STATE_IDLE：未加载
 * - STATE_LOADING：正在加载/等待回调
 * - STATE_LOADED：已成功加载
 *
 * 并发策略：
 * - [loadSo] 使用 [addCallbackIfIdle] 保证只有一个调用能把状态从 IDLE 切到 LOADING；
 *   其余并发调用会把回调加入 [callbacks]，等待成功/失败统一通知。
 */
class SoLoadStatus {
    // 0-未加载，1-正在加载，2-已加载
    val state = AtomicInteger(0)

    /**
     * Guarded by the write lock. Every caller that queues here during one load is notified once,
     * then dropped.
     */
    private val callbacks = LinkedList<ISoLoadCallback>()

    /** 使用写锁保护状态切换与回调队列。 */
    private val lock = ReentrantReadWriteLock()

    fun isLoaded() = state.get() == STATE_LOADED

    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_LOADED = 2
    }

    /**
     * 当前是否“空闲”；若空闲则原子地切到 LOADING，并将 [callback] 入队。
     *
     * - 返回 true：表示你成为“实际加载者”（负责下载/加载）
     * - 返回 false：表示已有人在加载，你只需要等待回调
     */
    fun addCallbackIfIdle(callback: ISoLoadCallback?): Boolean {
        lock.writeLock().withLock {
            callback?.let {
                callbacks.add(callback)
            }
            // The callback is queued even when this returns false, so a waiter learns the current
            // loader's result. Only one caller can win IDLE to LOADING.
            return state.compareAndSet(STATE_IDLE, STATE_LOADING)
        }
    }

    /** 通知加载成功并把状态置为 LOADED；回调队列会被清空。 */
    fun notifySuccess(soName: String?, resultCode: Int) {
        lock.writeLock().withLock {
            // Callbacks run while the write lock is held, so other threads calling
            // addCallbackIfIdle block until all have run. They run over a copy taken after the
            // queue is cleared and the state set, so a callback that reads isLoaded() sees LOADED.
            val iterator = ArrayList(callbacks).iterator()
            callbacks.clear()
            state.set(STATE_LOADED)
            while (iterator.hasNext()) {
                iterator.next().onLoadSuccess(soName, resultCode)
            }
        }
    }

    /**
     * 通知加载失败并把状态回落到 IDLE，允许后续重试。
     */
    fun notifyError(soName: String?, errCode: Int, errMsg: String?) {
        lock.writeLock().withLock {
            val iterator = ArrayList(callbacks).iterator()
            callbacks.clear()
            // Back to IDLE so the next loadSo call, even one from a callback below, retries from
            // the start.
            state.set(STATE_IDLE)
            while (iterator.hasNext()) {
                iterator.next().onLoadError(soName, errCode, errMsg)
            }
        }
    }
}
