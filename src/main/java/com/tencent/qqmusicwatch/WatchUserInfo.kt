/*
 * Watch user profile: name, avatar URL, and green and super VIP flags, with their start and end
 * times as strings.
 */
package com.tencent.qqmusicwatch

data class WatchUserInfo(
    val name: String,
    val avatarUrl: String,
    val isGreenVip: Boolean,
    val isSuperVip: Boolean,
    val greenVipStartTime: String,
    val greenVipEndTime: String,
    val superVipStartTime: String,
    val superVipEndTime: String,
)
