/*
 * Request for personal radio recommendations, carrying only an integer sent under the scene key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

data class GetPersonalRecommendApiReq(
    @SerializedName("scene") val scene: Int
) : BaseOpiRequest("fcg_music_custom_individual_radio.fcg")
