/*
 * Response model that reads the "songlist" JSON array into SongInfo objects; the list starts empty
 * instead of null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetRadioSongListApiResp : BaseResponse() {
    @SerializedName("songlist") var list: List<SongInfo> = listOf()
}
