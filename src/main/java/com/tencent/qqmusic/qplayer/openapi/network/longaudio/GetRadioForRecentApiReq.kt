package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 长音频最近收听请求 */
class GetRadioForRecentApiReq : BaseOpiRequest("fcg_music_custom_get_longaudio_recent.fcg")
