/*
 * Base class for work that reports its outcome as a Result. Subclasses implement execute. Callers
 * either run it synchronously through invokeSafely or on a background job through asLiveData or
 * executeAsync, which post the outcome into a MutableLiveData. An Exception thrown by execute
 * becomes Result.failure instead of propagating.
 */
package com.tencent.qqmusic.openapisdk.playerui.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.thread.JobDispatcher

abstract class LiveDataUseCase<in P : Any, R> {
    companion object {
        const val TAG = "LiveDataUseCase"

        private fun <P : Any, R> executeAndPost(
            useCase: LiveDataUseCase<P, R>,
            o: P,
            result: MutableLiveData<Result<R>>
        ) {
            try {
                // postValue can be called from any thread, which matters because this body runs
                // inside JobDispatcher.doOnBackground.
                result.postValue(Result.success(useCase.execute(o)))
            } catch (e: Exception) {
                MLog.i(TAG, e.message)
                result.postValue(Result.failure(e))
            }
        }
    }

    /**
     * Returns a fresh LiveData at once, and its value arrives only after the background job posts
     * it.
     */
    fun asLiveData(o: P): LiveData<Result<R>> {
        val result = MutableLiveData<Result<R>>()
        executeAsync(o, result)
        return result
    }

    fun invokeSafely(o: P): Result<R> {
        return try {
            Result.success(execute(o))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun executeAsync(o: P, result: MutableLiveData<Result<R>>) {
        try {
            JobDispatcher.doOnBackground {
                executeAndPost(this@LiveDataUseCase, o, result)
            }
        } catch (e: Exception) {
            MLog.i(TAG, e.message)
            result.postValue(Result.failure(e))
        }
    }

    @Throws(RuntimeException::class)
    abstract fun execute(p: P): R
}
