package com.tencent.qqmusic.qplayer.openapi.network.base

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import java.net.URLEncoder

/**
 * The common fields of every OpenAPI request: app, device, time (seconds), login and the sign.
 * The sign is the md5 of the fields sorted by key as "k=v" joined by "&", followed by the app key.
 */
open class CommonBody {
    @SerializedName("app_id")
    var appId: String = Global.opiAppId

    @SerializedName("device_id")
    var deviceId: String = Global.opiDeviceId

    @SerializedName("client_version")
    var clientVersion: Int = Global.getVersionCode()

    @SerializedName("timestamp")
    var timestamp: Long = NTPTimeManager.INSTANCE.currentTimeMillis / 1000

    @SerializedName("open_id")
    var openId: String? = null

    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("sign")
    var sign: String? = null

    /** The kind of login; set by the partner requests, cleared by the token requests. */
    @SerializedName("login_type")
    var loginType: Int? = null

    @SerializedName("user_login_type")
    var userLoginType: Int? = null

    /** The app that the login belongs to; the QR-code poll sends it under [openAppIdCapital]. */
    @SerializedName("open_app_id")
    var openAppId: String? = null

    @SerializedName("openAppID")
    var openAppIdCapital: String? = null

    @SerializedName("app_key")
    var appKey: String? = null

    init {
        updateAccessToken(Global.getLoginModuleApi().getOpenIdInfo())
    }

    fun updateAccessToken(info: OpenIdInfo?) {
        openId = info?.openId
        accessToken = info?.accessToken
        openAppId = info?.openAppId
    }

    fun setLoginType(type: Int) {
        loginType = type
    }

    fun setUserLoginType(type: Int) {
        userLoginType = type
    }

    /** Drops what was worked out from the other fields, so the next send signs again. */
    open fun clearOtherData() {
        sign = null
    }

    fun calculateTechVersion(map: Map<String, Any?>): String {
        val plain = signText(map)
        return Md5Utils.md5String(plain + Global.opiAppKey)
    }

    internal fun signText(map: Map<String, Any?>): String =
        map.filterKeys { it != "sign" }.filterValues { it != null }.toSortedMap()
            .entries.joinToString("&") { "${it.key}=${it.value}" }

    /** The key leaves out the fields that change between two sends of the same request. */
    open fun generateCacheKey(baseUrl: String): String {
        val map = GsonHelperAccess.toFlatMap(this).filterKeys { it !in VOLATILE_KEYS }
        return baseUrl + "?" + map.toSortedMap().entries.joinToString("&") {
            "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}"
        }
    }

    fun printSign(tag: String, map: Map<String, Any?>) {
        QLog.i(tag, "[printSign] text: ${signText(map)}, sign: $sign")
    }

    companion object {
        private val VOLATILE_KEYS = setOf("timestamp", "sign", "access_token")
    }
}
