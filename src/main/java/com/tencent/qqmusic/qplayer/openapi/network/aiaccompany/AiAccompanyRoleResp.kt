package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * AI陪听人物列表响应
 */
data class AiAccompanyRoleResp(
    @SerializedName("info")var roleList: List<AIAccompanyRole> = emptyList()
): BaseResponse()
