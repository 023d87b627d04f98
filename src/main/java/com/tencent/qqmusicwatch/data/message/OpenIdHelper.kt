package com.tencent.qqmusicwatch.data.message

import android.util.Base64

/**
 * The OpenID exchange's envelope for OpenIDAuthManager. This build holds no key of the OpenID
 * server: the seed goes out only Base64-wrapped, and no answer's signature can be verified, so
 * verifySign refuses every answer and no open id is taken from the server.
 */
object OpenIdHelper {
    fun getEncryptString(seed: String): String =
        Base64.encodeToString(seed.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    /** The answer's payload unwrapped, or null when it is missing or not Base64. */
    fun decryptString(encrypted: String?): String? {
        if (encrypted.isNullOrEmpty()) return null
        return try {
            String(Base64.decode(encrypted, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Without the server's key no signature is valid. */
    @Suppress("UNUSED_PARAMETER")
    fun verifySign(sign: String, nonce: String): Boolean = false
}
