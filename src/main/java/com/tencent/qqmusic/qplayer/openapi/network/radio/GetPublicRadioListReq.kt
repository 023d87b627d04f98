package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 公共电台分类请求 */
class GetPublicRadioListReq : BaseOpiRequest("fcg_music_custom_get_public_radio_list.fcg")
