package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 合作方会员信息请求 */
class GetPartnerVipInfoApi : BaseOpiRequest("fcg_music_custom_get_partner_vip_info.fcg")
