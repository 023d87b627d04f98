/*
 * Installs two hooks on QQMusicConfigNew when the boot task runs: a URL request handler and a
 * remote config value provider. The handler posts the given JSON parameters through the open API
 * module and hands back the response data, throwing on failure. The provider answers each config
 * key from one of three places: IPC preferences, the same preferences passed only to the callback,
 * or MMKV.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.net.IHandleUrlRequest
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.IPCSPManager
import com.tencent.qqmusic.openapisdk.core.exception.SdkServerException
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import kotlinx.coroutines.runBlocking

class QQMusicRemoteConfigTask : BaseBootTask("QQMusicRemoteConfigTask") {

    companion object {
        const val TAG: String = "QQMusicRemoteConfigTask"
    }

    override fun run() {
        QQMusicConfigNew.handleUrlRequest = object : IHandleUrlRequest {
            override fun handle(params: JsonObject): JsonObject {
                // The parameters are posted unchanged, and executeRequest returns the response
                // object directly, so handle gets its result without waiting on a separate
                // callback.
                val response = Global.getOpenApiModule().executeRequest<JsonObject> { _, it ->
                    Global.getOpenApiModule().postJsonRequest(params, it)
                }
                if (!response.isSuccess) {
                    // A failed response becomes an exception that carries the server's ret code,
                    // with an empty message when errorMsg is null, so callers never confuse a
                    // failure with empty data.
                    throw SdkServerException(response.ret, response.errorMsg ?: "")
                }
                // A successful response with null data yields an empty JsonObject, so handle never
                // returns null.
                return response.data ?: JsonObject()
            }
        }

        // Returns the config value as a JSON string; falls back to the given default
        QQMusicConfigNew.remoteConfigValueProvider = { key, _, defaultValue, callback ->
            var result: String? = defaultValue
            if (key == "KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE") {
                // The flag defaults to false and is encoded through Gson, so the result is true or
                // false; this branch never invokes the callback.
                val value = IPCSPManager.getPreferences()
                    .getBoolean("KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE", false)
                result = GsonUtils.toJsonString(value)
                MLog.i(TAG, "KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE get:$value")
            } else if (key == "AutoVolumeMethods") {
                // The raw preference string, or an empty string when it is absent, goes only to
                // the callback; the return value stays defaultValue and is not JSON-encoded.
                val newValue = IPCSPManager.getPreferences().getString(key, "")
                callback?.invoke(newValue)
            } else {
                result = runBlocking {
                    // The stored string is JSON-encoded, so abc comes back quoted; the callback
                    // and the return value get the same encoded string.
                    GsonUtils.toJsonString(SimpleMMKV.mmkv.getString(key, defaultValue))
                }
                callback?.invoke(result)
            }
            result
        }
    }
}
