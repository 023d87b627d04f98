package com.tencent.qqmusic.qplayer.openapi.network.cdn

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** CDN 列表请求 */
class GetCdnReq : BaseOpiRequest("fcg_music_custom_get_cdn.fcg")
