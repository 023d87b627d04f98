/*
 * Resumes only while active, so a second callback, or one after cancellation, is dropped.
 */
package com.tencent.qqmusic.openapisdk.playerui.loader

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal fun <T> CancellableContinuation<in T>.resumeIfActive(value: T) {
    if (isActive) {
        resume(value)
    }
}
