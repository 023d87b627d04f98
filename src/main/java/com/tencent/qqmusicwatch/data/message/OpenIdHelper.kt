package com.tencent.qqmusicwatch.data.message

import android.util.Base64
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils

/**
 * The OpenID exchange's envelope for OpenIDAuthManager: the seed goes out Base64-wrapped, the
 * answer comes back the same way, and its sign is checked against the app key (the SDK's
 * InitConfig key, which also keys the sign-in result), so only an answer made with it is taken.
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

    /** The sign is md5(nonce + app key) in hex, as the SDK signs its requests (CommonBody). */
    fun verifySign(sign: String, nonce: String): Boolean =
        sign.equals(Md5Utils.md5String(nonce + Global.opiAppKey), ignoreCase = true)
}
