/*
 * Fetches an open ID and token from the "OpenId.OpenIdServer" module's "Auth" method and hands the
 * outcome to a callback. requestOpenId builds the parameters, including a timestamp encrypted by
 * OpenIdHelper, and sends the request. On a response it parses the payload into OpenIDAuthResp,
 * decrypts that object's encryptString, and passes the decrypted JSON to decodeOpenId.
 * decodeOpenId checks sign and nonce before reading the ID fields. Apart from constants, calls
 * share no state.
 */
package com.tencent.qqmusicwatch.data.message

import com.google.gson.annotations.SerializedName
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle
import com.tencent.blackkey.backend.frameworks.network.request.module.util.ResponseUtils
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.module.request.ModuleParams
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestHelper
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestItem2
import com.tencent.qqmusicwatch.network.request.module.response.listener.ModuleRespBaseListener
import org.json.JSONObject
import org.json.JSONTokener

object OpenIDAuthManager {
    private const val APP_ID = "32"
    private const val PACKAGE_NAME = "com.tencent.qqmusicwatch"
    private const val DEVICE_NAME = "qqmusic_watch"
    private const val TAG = "OpenIDAuthManager"

    private fun onReset(): String {
        val currentTime = System.currentTimeMillis().toString()
        val envString = OpenIdHelper.getEncryptString(currentTime)
        return envString
    }

    // Verifies the signed payload; returns "openId openToken", or "" when the signature check fails.
    private fun decodeOpenId(jsonString: String): String {
        // If the decrypted text is not a JSON object, the cast throws. A missing key makes
        // getString throw. Nothing in this method catches either exception.
        val value = JSONTokener(jsonString).nextValue()
        val json = value as JSONObject

        val sign = json.getString("sign")
        val nonce = json.getString("nonce")

        // Only sign and nonce go into the check, so openId, openToken and expireTime are read only
        // after it passes.
        val verifySign = OpenIdHelper.verifySign(sign, nonce)

        if (verifySign) {
            val openId = json.getString("openId")
            val openToken = json.getString("openToken")
            val expireTime = json.getString("expireTime")

            com.tencent.qqmusic.innovation.common.filelog.Logger.info(
                "OpenIDAuthManager",
                "授权成功 票据：$openId"
            )
            // The two values are joined by a single space. onResponse's log takes the ID back out
            // with substringBefore(' ').
            return "$openId $openToken"
        } else {
            com.tencent.qqmusic.innovation.common.filelog.Logger.info("OpenIDAuthManager", "授权失败")
            return ""
        }
    }

    /**
     * The result reaches the caller only through listener. onError2 and onResponse each call it
     * exactly once.
     */
    fun requestOpenId(listener: (String) -> Unit) {
        // The anonymous listener captures this variable, so onResponse can overwrite it. It stays
        // "" unless every step of the response handling succeeds.
        var openId = ""
        val request = ModuleRequestHelper.forMethod("OpenId.OpenIdServer")
        val param = ModuleParams().apply {
            putString("appId", APP_ID)
            putString("packageName", PACKAGE_NAME)
            putString("devName", DEVICE_NAME)
            // The seed is the current epoch time in milliseconds, written as a decimal string, so
            // each request encrypts a different value.
            val seed = System.currentTimeMillis().toString()
            val encryptString = OpenIdHelper.getEncryptString(seed)
            putString("encryptString", encryptString)
        }
        val module = ModuleRequestItem2.forMethod("Auth").setParam(param)
        request.put(module)
        Logger.d(
            TAG,
            "请求Cgi：${request.reqArgs(QQMusicCgi.CGI_MODULE_REQUEST).url}"
        )
        com.tencent.qqmusic.innovation.common.filelog.Logger.info(
            TAG,
            "请求参数：${param.params}"
        )
        request.request(object : ModuleRespBaseListener.ModuleRespListener() {
            override fun onError2(errorCode: Int) {
                com.tencent.qqmusic.innovation.common.filelog.Logger.info("OpenIDAuthManager", "onError: $errorCode")
                listener("")
            }

            override fun onResponse(response: ResponseBundle?) {
                com.tencent.qqmusic.innovation.common.filelog.Logger.info("OpenIDAuthManager", "requestOpenId---onSuccess")
                // The module and method names here must match the ones used to build the request
                // at forMethod above, or no entry is found.
                val entry = response?.getEntry("OpenId.OpenIdServer", "Auth")
                if (ResponseUtils.isValid(entry)) {
                    GsonHelper.fromJson2(entry?.payload, OpenIDAuthResp::class.java)
                        ?.let {
                            val decryptString = OpenIdHelper.decryptString(it.encryptString)
                            com.tencent.qqmusic.innovation.common.filelog.Logger.info(
                                "OpenIDAuthManager",
                                "decryptString=${decryptString?.let { "***" }}"
                            )
                            if (decryptString != null) {
                                openId = decodeOpenId(decryptString)
                                com.tencent.qqmusic.innovation.common.filelog.Logger.info(
                                    "OpenIDAuthManager",
                                    "openId=${openId.substringBefore(' ')}"
                                )
                            }
                        }
                }
                // The listener gets "" if the entry is invalid, the payload doesn't parse,
                // decryption returns null or the signature check fails. Otherwise it gets "openId
                // openToken". onError2 passes it "".
                listener(openId)
            }
        })
    }

    /**
     * Gson deserializes the Auth payload into this class, and only encryptString is read. The
     * private setters leave Gson reflection as the only way to fill the fields.
     */
    class OpenIDAuthResp {
        @SerializedName("code")
        var code = 0
            private set

        @SerializedName("errorMsg")
        private var errorMsg: String? = null

        @SerializedName("encryptString")
        var encryptString: String? = null
            private set

        @SerializedName("appId")
        private var appId: String? = null

        @SerializedName("callbackUrl")
        private var callbackUrl: String? = null
    }
}
