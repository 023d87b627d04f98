/*
 * Turns a per-song protected payload back into JSON text. The payload is Base64-decoded,
 * DES-decrypted with a key derived from a salt and the song's two identifiers, then
 * gzip-decompressed. getDecryptJson drives these steps and calls desDecrypt, and a failure at any
 * step makes the whole result null.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusic.module.common.transcode.Base64
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

object MirInfoManager {

    const val LOG_TAG = "MirInfoManager"

    // 盐位置
    const val SIGN_SALT = "<MIR_SIGN_SALT>"

    fun getDecryptJson(data: String, songId: String, songMid: String): String? {
        val byteArray = Base64.decode(data)

        // The key depends on songId and songMid joined with the salt by colons, so both must match
        // the values used for encryption.
        val md5Raw = "$SIGN_SALT:$songId:$songMid"
        val key = Md5Utils.md5String(md5Raw)
        if (key.length < 8) {
            return null
        }
        // DES takes an 8-byte key, so only the first 8 digest characters are used.
        val decryptData = desDecrypt(byteArray, key.substring(0, 8)) ?: return null

        if (decryptData.isEmpty()) {
            return null
        }

        val unzipData = ZipUtils.gzipDecompress(decryptData)
        if (unzipData == null || unzipData.isEmpty()) {
            return null
        }
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val json = String(unzipData)
        QLog.info(LOG_TAG, "[getDecryptJson] json=$json")
        return json
    }

    /**
     * Any thrown error, such as bad padding, a wrong key or an unsupported algorithm, is logged
     * and returned as null.
     */
    fun desDecrypt(content: ByteArray, pwd: String): ByteArray? {
        return try {
            val desKey = DESKeySpec(pwd.toByteArray())
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成
            // 一个SecretKey对象
            val securekey = SecretKeyFactory.getInstance("DES").generateSecret(desKey)
            // 加密对象，指定加密方式
            val cipher = Cipher.getInstance("DES/CBC/PKCS7Padding")
            // The same 8 characters serve as both the key and the CBC IV.
            cipher.init(Cipher.DECRYPT_MODE, securekey, IvParameterSpec(pwd.toByteArray()))
            // 解密
            cipher.doFinal(content)
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/openapisdk/business_common/utils/MirInfoManager", "desDecrypt")
            QLog.error(LOG_TAG, "desDecrypt error", t)
            null
        }
    }
}
