/*
 * Resumes only while the continuation is active, dropping late or repeated resumes.
 */
package com.tencent.qqmusic.openapisdk.appui

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

fun <T> CancellableContinuation<T>.resumeSafely(data: T) {
    if (isActive) {
        resume(data)
    }
}
