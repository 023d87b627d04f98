package com.tencent.qqmusic.qplayer.openapi.network.musictherapy

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 音乐疗愈配置列表请求 */
class MusicTherapyListReq : BaseOpiRequest("fcg_music_custom_get_music_therapy_list.fcg")
