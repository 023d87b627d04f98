package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 免费电台列表请求 */
class GetRadioListFreeApiReq : BaseOpiRequest("fcg_music_custom_get_radio_list_free.fcg")
