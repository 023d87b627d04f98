/*
 * Gson-mapped config for one period: its period string, song rate settings keyed by string, and a
 * default average download speed in KB.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class DownloadSpeedPeriodConfig {
    @SerializedName("songRateSetting")
    var songRateSettingMap: Map<String, SongRateSetting>? = null

    @SerializedName("period")
    var period: String = ""

    @SerializedName("defaultDownloadAvgSpeedKB")
    var defaultDownloadAvgSpeedKB: Int = 0
}
