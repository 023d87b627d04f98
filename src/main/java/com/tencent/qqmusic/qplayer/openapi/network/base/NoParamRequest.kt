package com.tencent.qqmusic.qplayer.openapi.network.base

/** A GET request that sends only its command and the common fields. */
class NoParamRequest(cmd: String) : BaseOpiRequest(cmd)
