/*
 * Request object for the delete_play_recently path, serializing ids, type and auxillary_id under
 * their JSON keys.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class OperRecentPlayAPI(
    @SerializedName("ids")
    var ids: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("auxillary_id")
    var auxillaryIds: String = ""
) : BaseOpiRequest("fcg_music_custom_delete_play_recently.fcg") {
    init {
        // Overwrites any passed auxillaryIds for types 12 and 14: ids "7" with type 14 sends
        // auxillary_id "7".
        if (type == 12 || type == 14) {
            // 类型12和14时, ids同时作为auxillary_id传
            auxillaryIds = ids
        }
    }
}
