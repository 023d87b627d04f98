/*
 * Same shape as the other song-list response: the "songlist" JSON array is read into SongInfo
 * objects, starting from an empty list.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetRadioSongListFreeApiResp : BaseResponse() {
    @SerializedName("songlist") var list: List<SongInfo> = listOf()
}
