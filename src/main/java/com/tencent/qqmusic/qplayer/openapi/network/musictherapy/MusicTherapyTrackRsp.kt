/*
 * Gson reads the therapy track reply into this class, next to the return codes of BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network.musictherapy

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapySongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 音乐疗愈曲目响应：视频 id（横、竖）与歌曲地址 */
class MusicTherapyTrackRsp : BaseResponse() {
    /**
     * Both video ids stay empty strings when their keys are missing, never null.
     */
    @SerializedName("mv_vid")
    var mvVid: String = ""

    @SerializedName("mv_vid_p")
    var mvVidPor: String = ""

    /**
     * Empty when the reply has no songsurl key.
     */
    @SerializedName("songsurl")
    var songUrlList: ArrayList<TherapySongInfo> = arrayListOf()
}
