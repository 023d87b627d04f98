/*
 * Requests the contents of one shelf in an area, sending the shelf id, a size, the last content id
 * and the area id.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetShelfContentApiReq(
    @SerializedName("id")
    val shelfId: Int,
    @SerializedName("size")
    val contentSize: Int,
    @SerializedName("lastId")
    val lastContentId: String,
    @SerializedName("areaId")
    val areaId: Int
) : BaseOpiRequest("fcg_music_custom_get_area_shelf_content.fcg")
