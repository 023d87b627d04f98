/*
 * Holds a ranked album list parsed by Gson: its albums, title, intro, picture, ids and update
 * time, with optional SubItem and TotalItem groupings.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Through Gson alternate names, curSubItem can also be read from the subItem key and totalItem
 * from the topItem key.
 */
data class GetRankListApiResp(
    @SerializedName("albumLists")
    val albumLists: List<Album>?,
    @SerializedName("curSubItem", alternate = ["subItem"])
    val curSubItem: List<SubItem>?,
    @SerializedName("intro")
    val intro: String,
    @SerializedName("pic")
    val pic: String,
    @SerializedName("subId")
    val subId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("topId")
    val topId: Int,
    @SerializedName("totalItem", alternate = ["topItem"])
    val totalItem: TotalItem?,
    @SerializedName("updateTime")
    val updateTime: String
) : BaseResponse()
