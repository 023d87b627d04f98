/*
 * Wraps the albums from a Gson-parsed response, reading the albumList field from the JSON key
 * albumLists.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GuessYouLikeApiResp(
    @SerializedName("albumLists") val albumList: List<Album>
) : BaseResponse()
