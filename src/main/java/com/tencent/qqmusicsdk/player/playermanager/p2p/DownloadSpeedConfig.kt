/*
 * Gson-mapped download speed settings: two per-page limits that default to 0, and per-period lists
 * kept separately for midweek and weekend that default to empty.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class DownloadSpeedConfig {
    @SerializedName("songDownloadedPageSpeedLimit")
    var songDownloadedPageSpeedLimit: Int = 0

    @SerializedName("songDownloadingPageSpeedLimit")
    var songDownloadingPageSpeedLimit: Int = 0

    /**
     * Every field is a var with a default, so keys absent from the JSON keep these values.
     */
    @SerializedName("midWeekDownloadSpeedConfig")
    var midWeekDownloadSpeedConfig: ArrayList<DownloadSpeedPeriodConfig> = arrayListOf<DownloadSpeedPeriodConfig>()

    @SerializedName("weekEndDownloadSpeedConfig")
    var weekEndDownloadSpeedConfig: ArrayList<DownloadSpeedPeriodConfig> = arrayListOf<DownloadSpeedPeriodConfig>()
}
