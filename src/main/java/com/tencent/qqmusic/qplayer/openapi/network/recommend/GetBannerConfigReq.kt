package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 推荐页横幅配置请求 */
class GetBannerConfigReq : BaseOpiRequest("fcg_music_custom_get_banner_config.fcg")
