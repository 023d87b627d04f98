/*
 * Gson model of playback switches; P2PConfig reads useP2P, and an absent key leaves a flag false.
 */
package com.tencent.qqmusic.qplayer.core.p2p

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SimplePlayStrategy(
    @SerializedName("useEkey")
    val useEkey: Boolean = false,
    @SerializedName("useP2P")
    val useP2P: Boolean = false,
)
