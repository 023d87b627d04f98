package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 绿钻套餐下单响应，只有返回码 */
class CreateGreenPackageOrderResp : BaseResponse()
