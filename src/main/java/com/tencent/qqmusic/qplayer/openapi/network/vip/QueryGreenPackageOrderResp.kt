/*
 * Gson reply to a green package order query, wrapping the order's VipInfo record under the
 * vip_info key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class QueryGreenPackageOrderResp(
    @SerializedName("vip_info")
    val vipInfo: VipInfo
) : BaseResponse()
