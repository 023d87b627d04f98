package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** “我喜欢”歌曲增删响应，只有返回码。 */
class OperSongOfMyLikeSongListApiResp : BaseResponse()
