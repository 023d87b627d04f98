package com.tencent.qqmusic.qplayer.openapi.network.hot

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 热搜获取接口返回
 *
 */
class GetHotKeyListApiResp(
    @SerializedName("list")
    var list: List<HotKey> = emptyList()
) : BaseResponse()
