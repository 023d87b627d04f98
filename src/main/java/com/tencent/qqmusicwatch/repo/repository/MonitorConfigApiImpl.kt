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
     * that case d() returns an empty string.
     */
    private val loginAPI: LoginApi? by lazy {
        try {
            OpenApiSDK.getLoginApi()
        } catch (e: Exception) {
            // do nothing
            null
        }
    }

    override fun h(): String = CgiConfig.c().invoke()

    override fun b(): String {
        return CgiConfig.b().invoke().apply {
            // Logs the returned value on every call.
            MLog.f(TAG, "init crash with uid=$this")
        }
    }

    override fun d(): String = loginAPI?.F().orEmpty()
    override fun e(): String = "14000001"
    override fun f(): String = "2.0.4"
    override fun g(): String = "YOUR_APP_KEY"
    override fun c(): JSONObject? = getExtraJson()
    override fun a(): Pair<JSONObject?, JSONObject?> {
        return Pair(null, null)
    }

    override fun i(
        isNativeCrashed: Boolean,
        crashType: String?,
        crashAddress: String?,
        crashStack: String?,
        nativeSiCode: Int,
        crashTime: Long
    ): String {
        // Only logs the crash details; the return value is always an empty string.
        MLog.r(
            TAG,
            "crashHappen isNativeCrashed=$isNativeCrashed crashType=$crashType" +
                    " crashAddress=$crashAddress crashStack=$crashStack" +
                    " nativeSiCode=$nativeSiCode crashTime=$crashTime"
        )
        return ""
    }

    override fun j(event: Map<String, String>) {
    }

    //Utils
    fun getExtraJson(): JSONObject? = null

    companion object {
        const val TAG = "MonitorConfigApiImpl"
    }

}
