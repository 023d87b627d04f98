/*
 * Shorthands for running blocks on the IO or Default dispatcher. The async forms start work in a
 * scope the caller passes in and return a Deferred, and the with forms suspend the current
 * coroutine until the block finishes. The Nullable and OrNull variants give null when the block
 * fails instead of raising. The resume helpers act only while the continuation is active, so a
 * continuation that is cancelled or already resumed is left alone.
 */
package com.tencent.qqmusic.qplayer.baselib.extensions

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend inline fun <T> asyncIO(
    scope: CoroutineScope,
    crossinline block: suspend CoroutineScope.() -> T
): Deferred<T> {
    return scope.async(Dispatchers.IO) {
        block()
    }
}

suspend inline fun <T> asyncIONullable(
    scope: CoroutineScope,
    crossinline block: suspend CoroutineScope.() -> T
): Deferred<T?> {
    return scope.async(Dispatchers.IO) {
        // Only Exception is caught here, so an Error still fails the Deferred.
        try {
            block()
        } catch (e: Exception) {
            null
        }
    }
}

suspend inline fun <T> asyncOrNull(
    scope: CoroutineScope,
    crossinline block: suspend CoroutineScope.() -> T
): Deferred<T?> {
    return scope.async {
        // Unlike asyncIONullable, this catches any Throwable and runs on the scope's own
        // dispatcher, not on IO.
        try {
            block()
        } catch (t: Throwable) {
            null
        }
    }
}

inline fun <T> CancellableContinuation<T>.resumeIfActive(
    value: T
) {
    if (isActive) {
        resume(value)
    }
}

inline fun <T> CancellableContinuation<T>.resumeWithExceptionIfActive(
    throwable: Throwable
) {
    if (isActive) {
        resumeWithException(throwable)
    }
}

suspend inline fun <T> withIO(noinline block: suspend CoroutineScope.() -> T): T {
    // The block is passed through as a value, which is why it is noinline.
    return withContext(Dispatchers.IO, block)
}

suspend inline fun <T> withIONullable(crossinline block: suspend CoroutineScope.() -> T): T? {
    return withContext(Dispatchers.IO) {
        // Any Throwable from the block, on the IO thread, comes back to the caller as null.
        try {
            block()
        } catch (t: Throwable) {
            null
        }

    }
}

suspend inline fun <T> withDefault(noinline block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Default, block)
}
