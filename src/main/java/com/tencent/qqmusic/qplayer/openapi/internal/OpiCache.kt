/*
 * Mutable data holder that pairs a JSON string with its cache time.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

internal data class OpiCache(
    var cacheTime: Long,
    var jsonData: String,
)
