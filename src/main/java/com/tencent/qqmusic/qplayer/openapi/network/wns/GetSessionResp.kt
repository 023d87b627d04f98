/*
 * Session reply: the musicsession object becomes a GetSession beside the BaseResponse fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.wns

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.session.GetSession
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * It has no default value, so direct construction must pass a GetSession.
 */
data class GetSessionResp(
    @SerializedName("musicsession")
    val getSessionRes: GetSession
) : BaseResponse()
