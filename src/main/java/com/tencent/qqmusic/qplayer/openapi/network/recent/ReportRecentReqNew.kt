/*
 * Request body that reports a recently played item, sending its id and integer type under fixed
 * JSON keys.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class ReportRecentReqNew(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: Int,
) : BaseOpiRequest("fcg_music_custom_report_play_recently.fcg")
