/*
 * Tracks in-flight requests by requestId in five groups, each with its own read-write lock, sparse
 * array of requests and sparse array of delay jobs, so ids in different groups don't contend. add
 * builds the request, registers it once, optionally schedules a forced timeout, then hands it to
 * an executor outside the lock. finish, cancel and forceTimeout each remove the entry under the
 * write lock, so the first to run wins and the later ones find nothing and return.
 */
package com.tencent.qqmusicplayerprocess.network.base

import android.util.SparseArray

import androidx.annotation.WorkerThread

import com.tencent.qqmusicplayerprocess.network.Network
import com.tencent.qqmusicplayerprocess.network.OnResultListener
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest
import com.tencent.qqmusicplayerprocess.network.business.ModuleCgiRequest
import com.tencent.qqmusicplayerprocess.network.business.NormalRequest
import com.tencent.qqmusicplayerprocess.network.business.executor.OKHttpRequestExecutor
import com.lordaren.cyclone.Cyclone

import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Description:
 * 分组存储，对内部数组加了多把锁，减少相互争抢的锁冲突。
 */
object RequestQueue {
    private const val TAG = "RequestQueue"

    // 将锁分组到不同的对象中，以减少竞争
    private const val GROUP_COUNT = 5
    /**
     * Runs only the delay timers that add schedules.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * May be null, and then execute never picks it, even for backup requests.
     */
    private val cycloneExecutor = Cyclone.adapter.wnsAdapter.getRequestExecutor()
    private val okHttpExecutor: RequestExecutor = OKHttpRequestExecutor()

    // 对每个分组使用不同的读写锁
    private val requestsByGroup = HashMap<Int, SparseArray<Request?>>()
    private val locksByGroup: HashMap<Int, ReentrantReadWriteLock> = hashMapOf()
    private val jobsByGroup = HashMap<Int, SparseArray<Job?>>()

    /**
     * Fills every group index from 0 to 4 up front, which is what lets the getters below use !! on
     * the map lookups.
     */
    init {
        for (i in 0..<GROUP_COUNT) {
            requestsByGroup.put(i, SparseArray<Request?>())
            locksByGroup[i] = ReentrantReadWriteLock()
            jobsByGroup[i] = SparseArray<Job?>()
        }
    }

    /**
     * Returns null after reporting an unsupported requestType through Network.handleLogicError.
     * For a duplicate id it returns the new request object without registering or executing it.
     */
    fun add(requestArgs: RequestArgs, listener: OnResultListener?): Request? {
        val request = createRequest(requestArgs)
        if (request == null) {
            Network.handleLogicError(requestArgs.requestId,
                listener,
                "cmd(${requestArgs.requestType}) not support",
                requestArgs.extras)
            return null
        }

        // Cyclone 上报相关
        Cyclone.monitor.executorMonitors.dispatch { monitor -> monitor.onRequestAdd(request) }

        request.setQueue(this)
        request.setListener(listener)

        var isSentOut = false
        val requestId: Int = request.requestId

        // 先获取读锁
        getLock(requestId)!!.readLock().lock()
        // 检查相同的request是否传入过
        val existRequest = getRequests(requestId).get(requestId)
        if (existRequest == null) {
            // 释放读锁，升级为写锁
            getLock(requestId)!!.readLock().unlock()
            // A ReentrantReadWriteLock cannot upgrade a held read lock, so the read lock is
            // released before the write lock is taken, and that gap is why the array is checked
            // again.
            getLock(requestId)!!.writeLock().lock()
            // 再次检查，防止在获取写锁的过程中，其他线程已经修改了集合
            if (getRequests(requestId).get(requestId) == null) {
                getRequests(requestId).put(requestId, request)

                // args.delay works as a deadline in milliseconds: with delay 3000, forceTimeout
                // runs 3 s later unless finish or cancel has removed the job first.
                if (request.args.delay > 0) {
                    // 如果有延时，启动一个定时任务。
                    val delayJob = scope.launch {
                        try {
                            delay(request.args.delay)
                            // 到时间后，执行回调，强制结束
                            forceTimeout(request.requestId)
                        } catch (throwable: Throwable) {
                            // 如果任务被取消，会抛出 CancellationException，在这里我们可以忽略它
                        }
                    }
                    // 将任务保存到 map 中
                    getJobs(requestId).put(requestId, delayJob)
                }

                isSentOut = true
            } else {
                request.logError(TAG, "Duplicated request, throw it.")
            }
            getLock(requestId)!!.writeLock().unlock()
        } else {
            getLock(requestId)!!.readLock().unlock()

            request.logError(TAG, "Duplicated request, throw it.")
        }

        // 开始执行请求
        if (isSentOut) {
            // Runs after the write lock is released, so executor work never happens while holding
            // the group lock.
            request.markResponseAndStart()
            execute(request)
        }

        return request
    }

    @WorkerThread
    fun cancel(requestId: Int) {
        // Under the write lock, drops the job and the request, then cancels the request and tells
        // the OkHttp executor. An id that isn't registered is a no-op.
        getLock(requestId)?.readLock()?.lock()
        if (getRequests(requestId)[requestId] != null) {
            getLock(requestId)?.readLock()?.unlock()
            getLock(requestId)?.writeLock()?.lock()
            val request = getRequests(requestId)[requestId]
            if (request != null) {
                // The delay job is cancelled and removed with the request, so it cannot fire for a
                // later request that reuses this id.
                getJobs(requestId)[requestId]?.cancel()
                getJobs(requestId).remove(requestId)
                getRequests(requestId).remove(requestId)
                request.cancel()
                // 告诉执行器，请求取消
                okHttpExecutor.cancelRequest(request)
            }
            getLock(requestId)?.writeLock()?.unlock()
        } else {
            getLock(requestId)?.readLock()?.unlock()
        }
    }

    /**
     * Removes the request once it completes. The delay job is cancelled only while still active,
     * so a timer that already fired is left alone.
     */
    @WorkerThread
    fun finish(request: Request) {
        val requestId = request.requestId
        getLock(requestId)!!.readLock().lock()
        if (getRequests(requestId)[requestId] != null) {
            getLock(requestId)!!.readLock().unlock()
            getLock(requestId)!!.writeLock().lock()
            // 移除这个请求关联的延迟任务
            val delayTask = getJobs(requestId)[requestId]
            if (delayTask != null && !delayTask.isCancelled && !delayTask.isCompleted) {
                delayTask.cancel(CancellationException("No need to call force timeout, request is finish"))
                getJobs(requestId).remove(requestId)
            }
            getRequests(requestId).remove(requestId)
            getLock(requestId)!!.writeLock().unlock()
        } else {
            getLock(requestId)!!.readLock().unlock()
        }
    }

    /**
     * Runs from the delay coroutine. If finish or cancel removed the id first it does nothing;
     * otherwise it drops the entry and marks it delivered before asking the OkHttp executor to
     * time it out.
     */
    @WorkerThread
    private fun forceTimeout(requestId: Int) {
        getLock(requestId)?.readLock()?.lock()
        if (getRequests(requestId)[requestId] != null) {
            getLock(requestId)?.readLock()?.unlock()
            getLock(requestId)?.writeLock()?.lock()
            getJobs(requestId).remove(requestId)
            val request = getRequests(requestId)[requestId]
            if (request != null) {
                getRequests(requestId).remove(requestId)
                request.markDelivered()
                okHttpExecutor.forceTimeOut(request)
            }
            getLock(requestId)?.writeLock()?.unlock()
        } else getLock(requestId)?.readLock()?.unlock()
    }

    fun getInstance(): RequestQueue = this

    /**
     * The group index is requestId % 5, so id 12 maps to group 2. A negative id gives a negative
     * remainder with no map entry, so the !! throws, and ids must be non-negative.
     */
    private fun getJobs(requestId: Int): SparseArray<Job?> {
        val groupIndex = requestId % GROUP_COUNT
        // 因为都有，所以为NonNull
        return jobsByGroup[groupIndex]!!
    }

    private fun getRequests(requestId: Int): SparseArray<Request?> {
        val groupIndex = requestId % GROUP_COUNT
        return requestsByGroup[groupIndex]!!
    }

    private fun getLock(requestId: Int): ReentrantReadWriteLock {
        val lockIndex = requestId % GROUP_COUNT
        return locksByGroup[lockIndex]!!
    }

    /**
     * Maps requestType 200, 300 and 400 to the three request kinds. Any other value gives null,
     * which add reports as not supported.
     */
    private fun createRequest(requestArgs: RequestArgs): Request? {
        return when (requestArgs.requestType) {
            200 -> {
                CgiRequest(requestArgs)
            }

            300 -> {
                NormalRequest(requestArgs)
            }

            400 -> ModuleCgiRequest(requestArgs)
            else -> {
                null
            }
        }
    }

    /**
     * A backup request goes to the Cyclone executor when one exists. Otherwise a request excluded
     * by the common config is not executed at all, and everything else goes to OkHttp.
     */
    fun execute(request: Request) {
        request.logInfo(TAG, "[sp]Execute request")

        // 根据需求选择使用哪个executor来执行请求
        val executor = if (request.isUseBackup && cycloneExecutor != null) {
            cycloneExecutor
        } else if (Cyclone.controller.commonConfigController.isRequestExcluded(request)) {
            null
        } else {
            okHttpExecutor
        }

        // 使用选定的executor执行请求
        executor?.executeRequest(request)
    }

}
