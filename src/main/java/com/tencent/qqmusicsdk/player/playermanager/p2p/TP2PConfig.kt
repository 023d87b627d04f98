/*
 * Holds the P2P download and playback tuning values that Gson fills from JSON. Each property is
 * bound to the JSON key in its @SerializedName, not to its own name. Through the class's implicit
 * no-argument constructor, the initializer values serve as defaults for keys the JSON leaves out.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class TP2PConfig {
    /**
     * Keys are matched exactly as written and case-sensitively, so this capitalized key differs
     * from lower-case keys such as pcdnPercent.
     */
    @SerializedName("EnableP2P")
    var enableP2P = true

    @SerializedName("pcdnPercent")
    var pcdnPercent = 0

    @SerializedName("mergeDataTransport")
    var mergeDataTransport = false

    @SerializedName("printDebugToInfo")
    var printDebugToInfo = false

    @SerializedName("downloadTaskTimeoutMs")
    var downloadTaskTimeoutMs = 0

    @SerializedName("playTaskTimeoutMs")
    var playTaskTimeoutMs = 0

    @SerializedName("localServerReadTimeOutMs")
    var localServerReadTimeOutMs = 0

    @SerializedName("VodUploadEnablePercent")
    var vodUploadEnablePercent = 0

    @SerializedName("EnableBufferSizeLimit")
    var enableBufferSizeLimit = false

    @SerializedName("FileVodEmergencyTimeMax")//紧急状态判断秒数
    var fileVodEmergencyTimeMax = 10

    @SerializedName("FileVodSafePlayTimeMax")//安全播放判断秒数
    var fileVodSafePlayTimeMax = 20

    /**
     * A key absent from the JSON keeps 5, which per the key's own comment means five minutes.
     */
    @SerializedName("PrepareP2PTimeoutMin")//播前P2P持续下载时长分钟
    var prepareP2PTimeoutMin = 5

    @SerializedName("PrepareP2PDownloadSizeMin")
    var prepareP2PDownloadSizeMin = 6


    @SerializedName("PrepareP2PDownloadSizeMax")//播前P2P下载量
    var prepareP2PDownloadSizeMax = 30

    @SerializedName("DownloadAvgSpeedKB")//P2P平均下载速度KB/s
    var downloadAvgSpeedKB = 500

    @SerializedName("DownloadP2PTimeOutMs")
    var downloadP2PTimeOutMs = 0

    /**
     * Starts as an empty list, so a config without this key still gives an empty collection.
     */
    @SerializedName("p2pPlayBufferTimes")
    var p2pPlayBufferTimes: ArrayList<P2PPlayBufferTime> = ArrayList<P2PPlayBufferTime>()

    /**
     * The default is null, so callers must handle the case where the JSON has no
     * downloadSpeedConfig object.
     */
    @SerializedName("downloadSpeedConfig")
    var downloadSpeedConfig: DownloadSpeedConfig? = null

    @SerializedName("enableUpdatePlayOffset")
    var enableUpdatePlayOffset = true
}
