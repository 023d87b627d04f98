package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.openapisdk.model.SessionProxyInfo
import com.tencent.qqmusicsdk.protocol.SessionInfo

/** The main process's session as the player process keeps it; the three fields carry over as they are. */
fun SessionProxyInfo.toSessionInfo(): SessionInfo = SessionInfo(uid, sid, userIp)

/** The player process's session as the main-process proxy hands it over. */
fun SessionInfo.toSessionProxyInfo(): SessionProxyInfo = SessionProxyInfo(uid, sid, userIp)
