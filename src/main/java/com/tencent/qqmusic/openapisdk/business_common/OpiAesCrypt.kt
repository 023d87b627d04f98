/*
 * Wraps AES in CBC mode with PKCS5 padding for two kinds of callers. The string helpers derive
 * both key and IV from a passphrase and carry ciphertext as Base64 text, while the byte-array
 * helpers take a raw key and IV from the caller. Each call builds a new Cipher, so no cipher state
 * is shared between calls. Failures are logged through MethodCallLogger and QLog; after that the
 * decrypt methods return null and the byte-array encrypt rethrows.
 */
package com.tencent.qqmusic.openapisdk.business_common

import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qzdownloader.utils.Base64
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object OpiAesCrypt {
    const val TAG = "AesCrypt"
    const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    fun decrypt(ekey: String, content: String): String? {
        return try {
            // The MD5 hex string of the key serves as AES key, its first 16 bytes as IV
            val md5Key = Md5Utils.md5Bytes(ekey.toByteArray()).toByteArray()
            val secretKeySpec = SecretKeySpec(md5Key, "AES")
            // Only the first 16 bytes are taken because AES in CBC mode needs a 16-byte IV
            // whatever the key length.
            val iv = IvParameterSpec(md5Key, 0, 16)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv)
            // Input is Base64 text, and the decrypted bytes are turned back into text with
            // Kotlin's default UTF-8.
            String(cipher.doFinal(Base64.decode(content, 0)))
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/openapisdk/business_common/OpiAesCrypt", "decrypt")
            QLog.d(TAG, t)
            null
        }
    }

    fun decrypt(password: ByteArray, ivSpec: IvParameterSpec, content: ByteArray): ByteArray? {
        return try {
            val secretKeySpec = SecretKeySpec(password, "AES")
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec)
            cipher.doFinal(content)
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/openapisdk/business_common/OpiAesCrypt", "decrypt")
            QLog.d(TAG, t)
            null
        }
    }

    fun encrypt(ekey: String, content: String): String {
        return try {
            // Same derivation as the string decrypt above; the two must stay identical or round
            // trips fail.
            val md5Key = Md5Utils.md5Bytes(ekey.toByteArray()).toByteArray()
            val secretKeySpec = SecretKeySpec(md5Key, "AES")
            val iv = IvParameterSpec(md5Key, 0, 16)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                    Cipher.ENCRYPT_MODE,
                    secretKeySpec,
                    iv
            )
            val encrypted = cipher.doFinal(content.toByteArray())
            String(Base64.encode(encrypted, 0))
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/openapisdk/business_common/OpiAesCrypt", "encrypt")
            QLog.d(TAG, t)
            content
        }
    }

    fun encrypt(password: ByteArray, ivSpec: IvParameterSpec, content: ByteArray): ByteArray {
        return try {
            val secretKeySpec = SecretKeySpec(password, "AES")
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                    Cipher.ENCRYPT_MODE,
                    secretKeySpec,
                    ivSpec
            )
            cipher.doFinal(content)
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/openapisdk/business_common/OpiAesCrypt", "encrypt")
            QLog.d(TAG, t)
            throw t
        }
    }
}
