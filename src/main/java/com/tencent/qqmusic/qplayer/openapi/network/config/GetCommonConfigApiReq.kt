package com.tencent.qqmusic.qplayer.openapi.network.config

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 通用配置请求 */
class GetCommonConfigApiReq : BaseOpiRequest("fcg_music_custom_get_common_config.fcg")
