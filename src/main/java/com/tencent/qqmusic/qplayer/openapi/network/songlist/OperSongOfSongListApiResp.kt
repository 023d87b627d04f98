package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 歌单歌曲增删响应，只有返回码。 */
class OperSongOfSongListApiResp : BaseResponse()
