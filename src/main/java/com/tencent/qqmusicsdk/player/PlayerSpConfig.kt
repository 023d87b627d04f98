/*
 * Reads boolean and float settings from remote config through
 * QQMusicConfigNew.remoteConfigValueProvider. Both getters follow the same path: encode the
 * caller's default as JSON, pass it to the provider, then decode the returned string with
 * GsonUtils. Whenever decoding yields null or any stage throws, the caller's default is returned,
 * so neither getter ever throws. The key constants are names callers can pass as the key.
 */
package com.tencent.qqmusicsdk.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

object PlayerSpConfig {
    const val TAG = "PlayerSpConfig"
    const val VOL_NORMAL_KEY: String = "KEY_VOL_NORMAL"
    const val VOL_LOSS_TRANSIENT_KEY: String = "KEY_VOL_LOSS_TRANSIENT"
    const val IS_PHONE_TYPE_KEY: String = "KEY_IS_PHONE_TYPE"
    const val EXCELLENT_USE_AI_KEY: String = "KEY_EXCELLENT_USE_AI"

    @JvmStatic
    fun getConfigBoolean(key: String, defaultVal: Boolean = false): Boolean {
        return try {
            val mDefVal = defaultVal
            var json: String? = null
            try {
                // If encoding fails, json stays null and the provider is still queried, just
                // without an encoded default.
                json = GsonUtils.toJsonString(mDefVal)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigBoolean")
            }
            // If the provider returns a non-String, this cast throws, and the outer catch returns
            // defaultVal.
            val result = QQMusicConfigNew.remoteConfigValueProvider(key, false, json, null) as String?
            var value: Boolean? = null
            try {
                value = GsonUtils.fromJsonString(result, Boolean::class.javaObjectType)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigBoolean")
            }
            // For example, a provider result of "true" yields true, while null or unparseable text
            // leaves value null and falls back to defaultVal.
            value ?: defaultVal
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigBoolean")
            MLog.e(
                TAG,
                "getConfigBoolean",
                e
            )
            defaultVal
        }
    }

    @JvmStatic
    fun getConfigFloat(key: String, defaultVal: Float): Float {
        return try {
            val mDefVal = defaultVal
            var json: String? = null
            try {
                json = GsonUtils.toJsonString(mDefVal)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigFloat")
            }
            // The same cast rule as the boolean getter applies: a non-String result ends in the
            // outer catch.
            val result = QQMusicConfigNew.remoteConfigValueProvider(key, false, json, null) as String?
            var value: Float? = null
            try {
                value = GsonUtils.fromJsonString(result, Float::class.javaObjectType)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigFloat")
            }
            // For example, "0.5" decodes to 0.5f, while a null result or text that is not a number
            // returns defaultVal.
            value ?: defaultVal
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigFloat")
            MLog.e(
                TAG,
                "getConfigFlot",
                e
            )
            defaultVal
        }
    }
}
