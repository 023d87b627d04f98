package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 随便听听排行榜请求 */
class GetJustListenRankReq : BaseOpiRequest("fcg_music_custom_get_just_listen_rank.fcg")
