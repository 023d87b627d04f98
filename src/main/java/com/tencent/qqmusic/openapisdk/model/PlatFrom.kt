/*
 * Enumerates the client platforms a play record can come from.
 */
package com.tencent.qqmusic.openapisdk.model

/** 播放记录来自的端 */
enum class PlatFrom {
    DEFAULT,
    PC,
    ANDROID,
    IOS,
    MAC,
    CAR,
    IPAD
}
