/*
 * Request for songs to listen to together with a role, optionally shaped by scene key-value pairs.
 * The scene map is not sent as its own field. Instead, the init block turns it into JSON text in
 * scenesStr, which goes out under the scenes key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

data class AiListenTogetherRecReq(
    @SerializedName("role_id")
    val roleId: Long,
    @Transient
    val sceneMap: Map<String, String>?,
    @SerializedName("need_transition_intro")
    val needTransition: Int = 0,
) : BaseOpiRequest("fcg_get_together_listen_songinfo.fcg") {

    // Scene map serialized to JSON for the "scenes" request field
    @SerializedName("scenes")
    var scenesStr: String? = null

    init {
        scenesStr = ""
        scenesStr = GsonHelper.safeToJson(sceneMap)
    }
}
