package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 长音频猜你喜欢请求 */
class GuessYouLikeApiReq : BaseOpiRequest("fcg_music_custom_get_longaudio_guess_you_like.fcg")
