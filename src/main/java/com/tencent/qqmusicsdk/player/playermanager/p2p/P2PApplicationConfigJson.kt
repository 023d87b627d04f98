/*
 * Gson-mapped application config for P2P playback, preloading and offline download. Gson builds it
 * with the default constructor, so each initial value below stays whenever the JSON leaves out
 * that key.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class P2PApplicationConfigJson {
    @SerializedName("percent")
    var percent = 0

    /**
     * 灰度配置，进行p2p缓存的用户占比对应的尾号
     */
    @SerializedName("tailNumbers")
    var tailNumbers = ArrayList<Long>()

    @SerializedName("logLevel")
    var logLevel = 6

    @SerializedName("preloadTimeSettingsWifi")
    var preloadTimeSettingsWifi = ArrayList<PreloadTimeSetting>()

    @SerializedName("preloadTimeSettingsNotWifi")
    var preloadTimeSettingsNotWifi = ArrayList<PreloadTimeSetting>()

    @SerializedName("canDownloadUseP2PCache")
    var canDownloadUseP2PCache = false

    @SerializedName("pushNetworkEventToTP")
    var pushNetworkEventToTP = false

    @SerializedName("preloadNext2Song")
    var preloadNext2Song = false

    @SerializedName("preloadNextNextSong")
    var preloadNextNextSong = false

    @SerializedName("enableP2POfflineSongDownload")
    var enableP2POfflineSongDownload = false

    @SerializedName("offlineDownloadLimitSpeedBase")
    var offlineDownloadLimitSpeedBase = 0

    @SerializedName("offlineDownloadSpeedAdjustInterval")
    var offlineDownloadSpeedAdjustInterval = 0

    @SerializedName("p2pPlayErrorThr")
    var p2pPlayErrorThr = -1

    @SerializedName("compP2PCacheStartPlaySecond")
    var compP2PCacheStartPlaySecond = 5

    @SerializedName("secondBufferWaitSecond")
    var secondBufferWaitSecond = 5

    @SerializedName("maxSecondBufferTime")
    var maxSecondBufferTime = -1

    /**
     * Starts as a fresh TP2PConfig, so it is non-null when the JSON has no tp2pConfig key.
     */
    @SerializedName("tp2pConfig")
    var tp2pConfig = TP2PConfig()

    /**
     * P2PConfig.isFormatBanned matches these entries by case-insensitive substring against a
     * format, not by equality.
     */
    @SerializedName("p2pBanList")
    var p2pBanList = ArrayList<String>()

    /**
     * Defaults to 1024 MB when the server config leaves this key out.
     */
    @SerializedName("maxStorageSizeMB")
    var maxStorageSizeMB = 1024

    /**
     * The JSON key and the property name differ, so renaming the property keeps the wire format,
     * but editing the annotation changes which key is read.
     */
    @SerializedName("firstBufferWaitThreshold")
    var firstPieceWaitThreshold = 20000

    /**
     * Bitrate values are held as Int, unlike the string format entries in p2pBanList.
     */
    @SerializedName("bitrateP2PBanList")
    var bitrateP2PBanList = ArrayList<Int>()

    @SerializedName("p2pLittleFileDurationThrMs")
    var p2pLittleFileDurationThrMs = 0L
}
