package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 场景歌单分类请求 */
class GetSongListSceneCategoryApiReq : BaseOpiRequest("fcg_music_custom_get_songlist_scene_category.fcg")
