/*
 * Request for the report_play_recently path carrying an id, a numeric type, and albumId, which is
 * serialized under the "auxillary_id" key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class ReportRecentPlayLongAudioApiReq(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("auxillary_id")
    val albumId: String,
) : BaseOpiRequest("fcg_music_custom_report_play_recently.fcg")
