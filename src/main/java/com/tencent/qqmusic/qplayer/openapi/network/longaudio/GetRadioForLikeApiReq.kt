package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 长音频“我喜欢”请求 */
class GetRadioForLikeApiReq : BaseOpiRequest("fcg_music_custom_get_longaudio_like.fcg")
