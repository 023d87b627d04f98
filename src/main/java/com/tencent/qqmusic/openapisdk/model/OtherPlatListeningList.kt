/*
 * Describes what is being listened to on another platform: the current song, a suggested display
 * text, a play list and timing values. Every field has a default, with keepSec at -1, and
 * platformString turns the platform into a label.
 */
package com.tencent.qqmusic.openapisdk.model

data class OtherPlatListeningList(
    val plat: PlatFrom = PlatFrom.DEFAULT,
    val updateTimestampSec: Long = 0L,
    val listeningSong: SongInfo? = null,
    val suggestShowText: String = "",
    val playList: List<SongInfo>? = null,
    val keepSec: Int = -1,
) {
    /**
     * Computed on each read from plat; DEFAULT gets its own fixed label instead of a device name
     * like the other cases.
     */
    val platformString: String
        get() {
            return when (plat) {
                PlatFrom.DEFAULT -> "QQ音乐"
                PlatFrom.PC -> "PC"
                PlatFrom.ANDROID -> "Android"
                PlatFrom.IOS -> "iOS"
                PlatFrom.MAC -> "Mac"
                PlatFrom.CAR -> "Car"
                PlatFrom.IPAD -> "iPad"
            }
        }
}
