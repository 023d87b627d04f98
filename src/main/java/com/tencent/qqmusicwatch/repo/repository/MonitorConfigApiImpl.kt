/*
 * Supplies the SDK's monitoring component with identity and configuration values and receives its
 * crash notifications. Session and device ids are read from CgiConfig providers on every access.
 * The openId comes from the login API when it is available, and the other properties return fixed
 * values. Crashes passed to formatMessage are only logged, and report discards its events.
 */
package com.tencent.qqmusicwatch.repo.repository

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.business_common.monitor.IMonitorConfigApi
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import org.json.JSONObject

class MonitorConfigApiImpl : IMonitorConfigApi {

    /**
     * If getLoginApi throws, the lazy value stays null for this instance and is never retried. In
     * that case openId is an empty string.
     */
    private val loginAPI: LoginApi? by lazy {
        // Only Exception is caught here, so an Error from getLoginApi still propagates to whoever
        // first reads loginAPI.
        try {
            OpenApiSDK.getLoginApi()
        } catch (e: Exception) {
            // do nothing
            null
        }
    }

    override val sessionId: String get() = CgiConfig.uinProvider.invoke()

    override val deviceId: String get() {
        return CgiConfig.uidProvider.invoke().apply {
            // Logs the uid on every read of deviceId, not just once.
            MLog.f(TAG, "init crash with uid=$this")
        }
    }

    override val openId: String get() = loginAPI?.getOpenId().orEmpty()
    override val channel: String get() = "14000001"
    override val sdkVersion: String get() = "2.0.4"
    override val appId: String get() = "YOUR_APP_KEY"
    override val extraInfo: JSONObject? get() = getExtraJson()
    @Suppress("UNCHECKED_CAST")
    override val configPair: Pair<JSONObject, JSONObject> get() {
        return Pair(null, null) as Pair<JSONObject, JSONObject>
    }

    override fun formatMessage(
        isNativeCrashed: Boolean,
        crashType: String?,
        crashAddress: String?,
        crashStack: String?,
        nativeSiCode: Int,
        crashTime: Long
    ): String {
        MLog.r(
            TAG,
            "crashHappen isNativeCrashed=$isNativeCrashed crashType=$crashType" +
                    " crashAddress=$crashAddress crashStack=$crashStack" +
                    " nativeSiCode=$nativeSiCode crashTime=$crashTime"
        )
        // Always returns an empty message after logging the crash details.
        return ""
    }

    override fun report(event: Map<String, String>) {
    }

    //Utils
    fun getExtraJson(): JSONObject? = null

    companion object {
        const val TAG = "MonitorConfigApiImpl"
    }

}
