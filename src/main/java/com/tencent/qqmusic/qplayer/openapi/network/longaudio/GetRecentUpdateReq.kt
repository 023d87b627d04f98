package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 长音频最近更新请求 */
class GetRecentUpdateReq : BaseOpiRequest("fcg_music_custom_get_longaudio_recent_update.fcg")
