/*
 * Static facade that forwards the decryption availability check and file decryption with an eKey
 * to EKeyDecryptor, adding no logic of its own.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor

object EKeyProxyDecryptor {

    @JvmStatic
    fun isDecryptAvailable(): Boolean {
        return EKeyDecryptor.canDecrypt()
    }

    @JvmStatic
    fun decryptFile(srcFilePath: String, destFilePath: String, eKey: String) {
        EKeyDecryptor.decryptFile(srcFilePath, destFilePath, eKey)
    }
}
