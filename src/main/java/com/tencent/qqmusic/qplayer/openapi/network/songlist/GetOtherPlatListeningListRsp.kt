/*
 * Gson-mapped response describing a listening session from another platform, on top of
 * BaseResponse: timing values, the current song id, display text and the play queue.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Every field except playList has a default, and playList is nullable, so callers must null-check
 * it.
 */
class GetOtherPlatListeningListRsp(
    @SerializedName("ct")
    val ct: Int = 0,
    @SerializedName("cv")
    val cv: Int = 0,
    @SerializedName("updateTimestampSec")
    val updateTimestampSec: Long = 0,
    @SerializedName("listeningSongID")
    val listeningSongID: Long = 0,
    @SerializedName("text")
    val text: String = "",
    @SerializedName("playList")
    val playList: List<SongInfo>?,
    @SerializedName("keepSec")
    val keepSec: Int = -1
) :BaseResponse()
