/*
 * Request body for a session fetch, which gives the fcg_music_get_wns_config.fcg path to
 * BaseOpiRequest.
 */
package com.tencent.qqmusic.qplayer.openapi.network.wns

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * Only OpenUDID is required; the other device and user fields default to null.
 */
class GetSessionReq(
    @SerializedName("OpenUDID")
    val openUDID: String,
    @SerializedName("OpenUDID2")
    val openUDID2: String? = null,

    /**
     * 可为空
     */
    @SerializedName("udid")
    val udid: String? = null,

    @SerializedName("os_ver")
    val osVer: String? = null,

    /**
     * 可为空
     */
    @SerializedName("uid")
    val uid: String? = null

): BaseOpiRequest("fcg_music_get_wns_config.fcg")
