/*
 * Lyric image entry that Gson maps from snake_case keys; unset fields default to empty or zero.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class LyricImage constructor(
    @SerializedName("start_time") val startTime: String = "",   //开始时间
    @SerializedName("start_timestamp") val startTimestamp: Long = 0,
    @SerializedName("pic_url") val url: String = "",
) {
}
