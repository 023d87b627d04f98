package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 我的歌单请求 */
class GetMySongListApiReq : BaseOpiRequest("fcg_music_custom_get_my_songlist.fcg")
