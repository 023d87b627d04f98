/*
 * Acts as both a provider and the WeChat wrapper service, adding itself as a service in onPrepare.
 * Because isEnabled is false and isReady is true, the manager prepares it only on the main
 * process. The wrapper is created on the first sendMessage, and getWXApi and release stay no-ops
 * until then.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import android.os.Bundle
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.hologram.service.IWXWrapperService
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.wechat.WXApiWrapper
import org.json.JSONObject

class WXLoginProvider : IProvider, IWXWrapperService {
    private var wrapper: WXApiWrapper? = null

    override fun onCreate(context: Context, sharedBundle: Bundle?) {
    }

    override fun onPrepare(context: Context, sharedBundle: Bundle?) {
        MLog.i("WXLoginProvider", "onCreate")
        HologramManager.addService(this)
    }

    override fun isEnabled() = false

    override fun isReady() = true

    override fun onConfigChanged(cfg: JSONObject) {

    }

    override fun sendMessage(appId: String) {
        // Only the first appId registers; later calls with any appId leave the existing wrapper as
        // is.
        if (wrapper == null) {
            wrapper = WXApiWrapper(UtilContext.getApp()).apply {
                regToWx(appId)
            }
        }
    }

    fun getWXApi(): IWXAPI? {
        return wrapper?.api
    }

    override fun init() {
    }

    override fun release() {
        // Requests authorization only if sendMessage has already created the wrapper.
        wrapper?.requestAuth()
    }

    override fun destroy() {
    }
}
