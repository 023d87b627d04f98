/*
 * Gson model whose cdnConfig object is parsed into CdnJsonData, next to the common BaseResponse
 * fields; it stays null when absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.cdn

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetCdnResp(
    @SerializedName("cdnConfig")
    val cdnJsonData: CdnJsonData?
) : BaseResponse()
