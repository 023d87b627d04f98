/*
 * Registers an app id with the WeChat SDK and opens an authorization mini program, passing it the
 * SDK app id, this package name and a callback URL built from the package name. regToWx must run
 * first, because it creates the api that launchAuthMiniProgram needs; without it the launch only
 * logs an error.
 */
package com.tencent.qqmusic.qplayer.logininfo.miniprogram.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.QLog

class WXApiWrapper(private val context: Context) {
    var api: IWXAPI? = null
        private set

    var state: String = ""

    /**
     * 在使用微信授权前调用，将appId注册到微信
     * @param appId 需要注册的appId
     */
    fun regToWx(appId: String) {
        // The true flag asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, appId, true)
        if (api == null) {
            QLog.e(TAG, "[regToWx] api is null")
        } else {
            api?.registerApp(appId)
        }
    }

    /**
     * 请求唤起微信小程序, 并传入约定好的encryptString
     */
    fun requestAuth() {
        launchAuthMiniProgram()
    }

    /**
     * 启动小程序授权
     */
    fun launchAuthMiniProgram() {
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID" // 填小程序原始id
        // 手动转义的 {"callbackUrl":"..."}
        val encodeCallback = "%7B%22callbackUrl%22:%22$callbackUrl%22%7D"
        val instance = Global
        val appId = instance.opiAppId
        val path = "pages/auth/auth?appId=${appId}&packageName=${context.packageName}&encryptString=${encodeCallback}"
        req.path = "$path&na=1"
        // In the WeChat SDK, type 2 is the preview build and 0 the release build.
        req.miniprogramType = if (instance.logEnabled) 2 else 0
        if (api == null) {
            QLog.e(TAG, "[requestAuth] api is null")
        } else {
            api?.openWXApp()
            api?.sendReq(req)
            QLog.i(TAG, "[requestAuth], path:${req.path}")
        }
    }

    companion object {
        private const val TAG = "WXApiWrapper"
        const val LOGIN_URL = "opisdk://login"
        var callbackScheme = "${UtilContext.e().packageName}.${LOGIN_URL}"
        /**
         * Computed on each read, so a reassigned callbackScheme takes effect at the next launch.
         */
        val callbackUrl: String
            get() = "${callbackScheme}/wechat"
    }
}
