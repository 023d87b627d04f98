/*
 * Request body for fcg_get_long_audio_fav_list.fcg carrying offset and limit, with count sent
 * under the key limit and type defaulting to 1.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

internal class GetMyLongAudioSongListApiReq(
    @SerializedName("type")
    val type: Int = 1,
    @SerializedName("offset")
    val offset: Int,
    @SerializedName("limit")
    val count: Int,
) : BaseOpiRequest("fcg_get_long_audio_fav_list.fcg")
