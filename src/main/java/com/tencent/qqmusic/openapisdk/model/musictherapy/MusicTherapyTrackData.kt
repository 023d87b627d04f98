package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @param mvVid : MV视频VID
 */
@Keep
data class MusicTherapyTrackData(
    @SerializedName("mv_vid") var mvVid : String = "",
    @SerializedName("mv_vid_p") var mvVidPor : String = "",
    @SerializedName("songsurl") var therapySongInfoList : ArrayList<TherapySongInfo> = arrayListOf()
)
