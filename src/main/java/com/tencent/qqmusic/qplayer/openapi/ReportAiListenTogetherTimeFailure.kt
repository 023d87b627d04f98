/*
 * Reports a thrown error as a -1 result with its message, or "throwable" when it has none.
 */
package com.tencent.qqmusic.qplayer.openapi

import kotlin.Pair

internal fun reportAiListenTogetherTimeFailure(callback: (Pair<Long, String>) -> Unit, it: Throwable) {
    callback(
        Pair(-1L, it.message ?: "throwable")
    )
}
