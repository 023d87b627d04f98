package com.tencent.qqmusic.qplayer.openapi.network.area

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 地区新碟请求，无参数 */
class GetAreaAlbumReq : BaseOpiRequest("fcg_music_custom_get_area_album.fcg")
