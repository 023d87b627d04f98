package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 长音频推荐分类请求 */
class RecommendListApiReq : BaseOpiRequest("fcg_music_custom_get_longaudio_recommend_list.fcg")
