/*
 * Mutable holder for one user-activity report. UVReporter fills every field except sessionId and
 * hands a list of these beans to ProtocolHelper for encoding. reportType takes one of the four
 * TYPE_ constants below.
 */
package com.lordaren.fireeye.lib.base.report.uv

/**
 * real-time report, uv-type, just like dau
 */
class UserInfoBean {
    companion object {
        const val TYPE_COLD_START = 1    // 冷启上报
        const val TYPE_USER_ID_CHANGED = 2   // userId变化上报
        const val TYPE_NEXT_DAY = 3  // 次日上报
        const val TYPE_TIMED = 4     // 定时上报
    }

    /**
     * 上报事件发生类型: 冷启动，用户id变化，次日上报，定时上报
     */
    var reportType = 0
    var userId: String? = null
    var deviceId: String? = null
    var timestamp: Long = 0
    var lastUploadTime: Long = 0
    var lastSuccessTime: Long = 0
    var dataSize: Long = 0
    var durationMillis: Long = 0
    var sessionId: String? = null
    var startupTime: Long = 0
    var foreground = false
    var state = "unknown"
    var channelId: String? = null
    var netType = 0
    /**
     * -1 is the default here, and UVReporter.createUserInfo sets the same value.
     */
    var errorCode = -1
    var retryCount = -1
    var extraInfo: Map<String, String>? = null
    var headers: Map<String, String>? = null
}
