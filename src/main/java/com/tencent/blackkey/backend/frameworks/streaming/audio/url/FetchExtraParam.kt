package com.tencent.blackkey.backend.frameworks.streaming.audio.url

import java.util.concurrent.TimeUnit

/**
 * Options of one song URL fetch: request type, list offset, cache use, how long to wait, how
 * often to retry and the network read timeout (ms).
 */
class FetchExtraParam @JvmOverloads constructor(
    @JvmField var type: Int = 0,
    @JvmField var offset: Int = 0,
    @JvmField var extra: String? = null,
    @JvmField var allowCache: Boolean = false,
    @JvmField var timeout: Long = 15,
    timeUnit: TimeUnit? = null,
    @JvmField var maxFailCount: Int = 3,
    @JvmField var netReadTimeout: Int = 0
) {
    @JvmField
    var timeUnit: TimeUnit = timeUnit ?: TimeUnit.SECONDS
}
