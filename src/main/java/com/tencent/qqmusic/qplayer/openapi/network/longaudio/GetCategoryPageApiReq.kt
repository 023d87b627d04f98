package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 长音频分类页请求 */
class GetCategoryPageApiReq : BaseOpiRequest("fcg_music_custom_get_longaudio_category_page.fcg")
