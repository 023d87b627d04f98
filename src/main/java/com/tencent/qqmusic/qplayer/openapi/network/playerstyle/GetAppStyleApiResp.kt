/*
 * Gson reads one page of app styles into this class, with hasMore telling whether another page
 * follows.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.AppStyleData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 应用样式列表响应 */
class GetAppStyleApiResp : BaseResponse() {
    @SerializedName("list")
    var playStyleList: List<AppStyleData> = emptyList()

    /**
     * False when the reply has no has_more key.
     */
    @SerializedName("has_more")
    var hasMore: Boolean = false
}
