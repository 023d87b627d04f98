package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

/** The user session handed across processes to the player: uid, sid and the user's ip. */
@Keep
data class SessionProxyInfo(
    val uid: String = "",
    val sid: String = "",
    val userIp: String = ""
)
