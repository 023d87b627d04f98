package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 最近播放增删响应，只有返回码 */
class OperRecentPlayAPIResp : BaseResponse()
