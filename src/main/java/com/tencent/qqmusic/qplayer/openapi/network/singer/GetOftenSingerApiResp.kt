/*
 * Pairs the newAlbumInfo album list with the oftenListenSingerList singer list from one response.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Only album is nullable, so callers must handle a missing newAlbumInfo.
 */
@Keep
data class GetOftenSingerApiResp(
    @SerializedName("newAlbumInfo") val album: List<Album>?,
    @SerializedName("oftenListenSingerList") val oftenSingerList: List<Singer>
) : BaseResponse()
