/*
 * Gson model of the P2P configuration JSON. tailNumbers selects devices through match(), while
 * simplePlayStrategy and the disable lists drive P2PConfig's on/off decision. application_config
 * is handed to the SDK as a string.
 */
package com.tencent.qqmusic.qplayer.core.p2p

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class P2PConfigData(
    @SerializedName("tailNumbers")
    val tailNumbers: MutableList<Long>,
    @SerializedName("simplePlayStrategy")
    val simplePlayStrategy: SimplePlayStrategy,
    @SerializedName("application_config")
    val config4Application: JsonObject,
    @SerializedName("download_proxy_config")
    val config4DownloadProxy: JsonObject,
    @SerializedName("cdn_list")
    val cdnListConfig: MutableList<String>?,
    @SerializedName("disable_p2p_appid")
    val disableP2PAppIdList: MutableList<String>?,
    @SerializedName("disable_p2p_channel")
    val disableP2PChannelList: MutableList<String>?,
    @SerializedName("disable_p2p_android_api_level")
    val disableP2PApiLevelList: MutableList<String>?
)
