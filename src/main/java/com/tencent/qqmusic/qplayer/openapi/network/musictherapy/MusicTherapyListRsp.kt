/*
 * Gson reads the therapy list reply into this class: the entries and the entry page resources,
 * next to the return codes of BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network.musictherapy

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyMainRes
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 音乐疗愈配置列表响应 */
class MusicTherapyListRsp : BaseResponse() {
    /**
     * Stays an empty list when the reply has no list key.
     */
    @SerializedName("list")
    var therapyInfoList: List<TherapyInfo> = emptyList()

    /**
     * Internal to this module. Null when the reply has no enter_page_file key.
     */
    @SerializedName("enter_page_file")
    internal var therapyMainRes: TherapyMainRes? = null
}
