package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 全部排行榜请求 */
class GetAllTopListApiReq : BaseOpiRequest("fcg_music_custom_get_all_toplist.fcg")
