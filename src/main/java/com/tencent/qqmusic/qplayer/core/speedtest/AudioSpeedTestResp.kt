/*
 * Holds a speed-test response read by Gson, each property bound to its JSON key through
 * @SerializedName, with no checks on the values.
 */
package com.tencent.qqmusic.qplayer.core.speedtest

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality, hashCode and toString cover all twelve properties.
 */
data class AudioSpeedTestResp(
    @SerializedName("expiration")
    val expiration: Int,
    @SerializedName("freeflowsip")
    val freeflowsip: List<String>,
    @SerializedName("keepalivefile")
    val keepalivefile: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("retcode")
    val retcode: Int,
    @SerializedName("servercheck")
    val servercheck: String,
    @SerializedName("sip")
    val sip: List<String>,
    @SerializedName("testfile2g")
    val testfile2g: String,
    @SerializedName("testfilewifi")
    val testfilewifi: String,
    @SerializedName("uin")
    val uin: String,
    @SerializedName("userip")
    val userip: String,
    @SerializedName("vkey")
    val vkey: String
)
