/*
 * Wraps the singer_list array of a singer list response.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class GetHotSingerListApiResp(
    @SerializedName("singer_list") val singerList: List<Singer>,
) : BaseResponse()
