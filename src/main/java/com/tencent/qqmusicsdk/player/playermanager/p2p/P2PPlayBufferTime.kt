/*
 * Gson-mapped buffering config for one period: song rate settings keyed by string, the period
 * string, a buffer time in seconds, and seconds added to a second buffer.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class P2PPlayBufferTime {
    @SerializedName("songRateSetting")
    var songRateSettingMap: Map<String, SongRateSetting>? = null

    @SerializedName("period")
    var period: String = ""

    @SerializedName("bufferTimeSecond")
    var bufferTimeSecond: Int = 0

    @SerializedName("secondBufferAddSecond")
    var secondBufferAddSecond: Int = 0
}
