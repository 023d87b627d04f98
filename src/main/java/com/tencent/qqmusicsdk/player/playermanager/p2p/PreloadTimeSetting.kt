/*
 * Gson-mapped preload timing for a period, giving the HTTP and P2P download times in seconds, with
 * the shown defaults kept when a key is missing.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class PreloadTimeSetting {
    @SerializedName("period")
    var period = ""

    @SerializedName("httpDownloadTimeSecond")
    var httpDownloadTimeSecond = 13

    @SerializedName("p2pDownloadTimeSecond")
    var p2pDownloadTimeSecond = -1
}
