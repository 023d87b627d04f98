/*
 * Gson-mapped settings for P2P uploading, each read from its serialized key; because the class has
 * a no-argument constructor, the initial values shown remain whenever a key is missing from the
 * JSON.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class P2PUploadConfigJson {
    @SerializedName("needCharging")
    var needCharging = false

    @SerializedName("uploadIntervalDays")
    var uploadIntervalDays = 0

    @SerializedName("tailNumbers")
    var tailNumbers = arrayListOf<Long>()

    @SerializedName("needBlackScreen")
    var needBlackScreen = true

    @SerializedName("needPlaySong")
    var needPlaySong = true

    @SerializedName("deviceLevel")
    var deviceLevel = 30

    @SerializedName("batteryPowerThr")
    var batteryPowerThr = 20

    @SerializedName("stateChangeResponseDelaySecond")
    var stateChangeResponseDelaySecond = 10
}
