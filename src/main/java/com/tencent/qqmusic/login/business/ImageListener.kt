package com.tencent.qqmusic.login.business

/** Receives the QR login code image (and its expiry/poll times) or the error that stopped it. */
interface ImageListener {
    fun onError(errorCode: Int, msg: String)
    fun onShowCode(picBuf: ByteArray?, expireTime: Long, queryTime: Long)
}
