/*
 * Describes a request to the area endpoint carrying an area id and the shelf types to fetch.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetAreaApiReq(
    @SerializedName("id")
    val areaId:Int?,
    @Transient val shelfTypeList: List<Int>? = null
) : BaseOpiRequest("fcg_music_custom_get_area.fcg") {
    /**
     * The Transient list stays out of the body and only feeds this string: null or empty gives
     * 1004,1006,1005, while [1004, 1005] gives 1004,1005.
     */
    @SerializedName("types")
    var shelfTypes:String = if(shelfTypeList.isNullOrEmpty()) "1004,1006,1005" else shelfTypeList.joinToString(",")
}
