package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** IoT 会员信息请求 */
class GetIotVipInfoApi : BaseOpiRequest("fcg_music_custom_get_iot_vip_info.fcg")
