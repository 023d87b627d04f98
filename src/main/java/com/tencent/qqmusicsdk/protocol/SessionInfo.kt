package com.tencent.qqmusicsdk.protocol

/** The user's session as the main process gives it to the player process: uid, sid and the user's ip. */
data class SessionInfo(
    val uid: String = "",
    val sid: String = "",
    val userIp: String = ""
)
