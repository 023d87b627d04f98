package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IEdgeMvFunction
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * Search api request
 *
 * @param keyword Search keyword
 * @param page Page number
 * @param type Search type
 * @param count Search count
 * @param source Search source
 */
class SearchApiReq(
    @SerializedName("w") val keyword: String,
    @SerializedName("p") val page: Int = 1,
    @SerializedName("t") val type: Int = 0,
    @SerializedName("num") val count: Int = 20,
    @SerializedName("source") val source: Int = 0,
) : BaseOpiRequest("fcg_music_custom_search.fcg") {

    // First registered edge MV service, if any; it supplies the values below.
    @Transient
    private val mvFunc =
        HologramManager.getServices().filterIsInstance<IEdgeMvFunction>().firstOrNull()

    /**
     * Read once at construction, so a service registered later is not picked up; sent as 0 when
     * none exists.
     */
    @SerializedName("file_format")
    val isH265: Int = mvFunc?.videoWidth ?: 0

    /**
     * Falls back to 50 when no edge MV service is registered.
     */
    @SerializedName("max_file_type")
    val maxFiletype: Int = mvFunc?.duration ?: 50

    /**
     * Falls back to 0 when no edge MV service is registered.
     */
    @SerializedName("support_dolby")
    val supportDolby: Int = mvFunc?.videoHeight ?: 0
}
