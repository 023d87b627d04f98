/*
 * Exposes two static entry points for Java callers that pass the same three arguments straight to
 * the legacy PayProcessor and return its Int result unchanged.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor as LegacyPayProcessor

/**
 * Forwards to the VIP download module's PayProcessor.
 */
internal object PayProcessor {

    @JvmStatic
    fun transformByteData(
        enableDecrypt: Int,
        byteData: ByteArray,
        eKeyStringBytes: Int
    ): Int {
        return LegacyPayProcessor.decrypt(enableDecrypt, byteData, eKeyStringBytes)
    }

    @JvmStatic
    fun transformByteDataAlt(
        enableDecrypt: Int,
        byteData: ByteArray,
        eKeyStringBytes: Int
    ): Int {
        // Routes to encrypt, while transformByteData routes to decrypt.
        return LegacyPayProcessor.encrypt(enableDecrypt, byteData, eKeyStringBytes)
    }

}
