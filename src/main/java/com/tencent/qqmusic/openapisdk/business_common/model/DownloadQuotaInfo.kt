/*
 * Carries a download quota read from JSON: nullable remain and total counts, and the songs given
 * under the tracks key.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo

@Keep
data class DownloadQuotaInfo(
    @SerializedName("remain")
    val remain: Long?,
    @SerializedName("total")
    var total: Long?,
    @SerializedName("tracks")
    var downloadUrlSongList: List<SongInfo>?,
)
