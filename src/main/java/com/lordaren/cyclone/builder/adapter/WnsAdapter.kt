/*
 * Open base adapter whose defaults keep the WNS channel off: most hooks are empty and most queries
 * return false or null, so a subclass overrides what it needs. Its public fields hold tunables and
 * shared state, with widCache backing getWid and monitorCallback holding WnsMonitor listeners.
 * shouldUseWns checks each RequestArgs for a path, for no content provider and for a payload size
 * under the limit. applyOffset and normalizeSeq map sequence numbers into and out of the range
 * starting at wnsBase.
 */
package com.lordaren.cyclone.builder.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.tencent.qqmusic.module.common.deviceinfo.PhoneModelUtil
import com.tencent.qqmusic.module.common.event.CallbackProxy
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.base.RequestExecutor
import com.tencent.qqmusicplayerprocess.network.util.NetworkLog
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.controller.base.SPLongValueProxy
import com.lordaren.cyclone.builder.controller.base.ValueProxy
import com.lordaren.cyclone.builder.monitor.WnsMonitor

open class WnsAdapter {

    companion object {

        const val TAG = "WnsAdapter"
        @Deprecated("It's wrong value, will remove in future")
        @JvmStatic
        fun legacyInit() {

        }

    }

    @JvmField
    var initConfig: WnsInitConfig = WnsInitConfig()
    @JvmField
    var wnsBase: Int = 2000000
    @JvmField
    var wnsLimit: Int = 100000
    @JvmField
    var retryInterval: Long = 10
    @JvmField
    var maxValue: Long = Int.MAX_VALUE.toLong()
    /**
     * Persists the wid under the SP_KEY_WID_CACHE key, and getWid reads through it, so replacing
     * this proxy changes where getWid looks.
     */
    @JvmField
    var widCache: ValueProxy<Long> = SPLongValueProxy("SP_KEY_WID_CACHE")

    @JvmField
    val monitorCallback = CallbackProxy<WnsMonitor>()

    open fun onInit() {}

    open fun onStart() {}

    open fun onNetworkChanged(isAvailable: Boolean) {}

    open fun onFlagChanged(enabled: Boolean) {}

    open fun onDebugChanged(enabled: Boolean) {}

    open fun onAccountChanged(account: String?) {}

    open fun onTokenReceived(token: String) {}

    open fun onTokenError(token: String, appId: Int) {}

    open fun onErrorCode(cmd: Int) {}

    open fun onPushReport(bean: PushReportBean) {}

    open fun onConnected(type: Int, ip: String, port: Int, statusCode: Int) {}

    open fun onTimeout(timeout: Long) {}

    open fun shouldUseWns(args: RequestArgs): Boolean {
        if (TextUtils.isEmpty(args.path)) {
            NetworkLog.logWarn(args.requestId, TAG, "[enable] false, empty wns url")
            return false
        }

        if (args.contentProvider != null) {
            NetworkLog.logWarn(args.requestId, TAG, "[enable] false, content provider")
            return false
        }

        // The payload size is the byte count of customUrl when that is set, else the body size,
        // and 0 if encoding fails or the body is null.
        val length = if (!TextUtils.isEmpty(args.customUrl)) {
            runCatching {
                args.customUrl!!.toByteArray().size
            }.getOrDefault(0)
        } else {
            args.body?.size ?: 0
        }

        // The limit is 512000 bytes: a 600000-byte body is rejected, while 511999 bytes pass.
        if (length >= (1024 * 500)) {
            NetworkLog.logWarn(args.requestId, TAG, "[enable] false, length=$length")
            return false
        }

        NetworkLog.logWarn(args.requestId, TAG, "[enable] true")
        return true
    }

    /**
     * Subtracts wnsBase, and above wnsLimit also subtracts wnsLimit once: with the defaults,
     * 2000050 gives 50 and 2150000 gives 50000, while input below wnsBase goes negative, so
     * 1999990 gives -10.
     */
    open fun normalizeSeq(seq: Int): Int {
        val wId = seq - wnsBase
        return if (wId > wnsLimit) {
            wId - wnsLimit
        } else wId
    }

    /**
     * Inverse of normalizeSeq for seq from 0 to wnsLimit: applyOffset(50) is 2000050, which
     * normalizeSeq maps back to 50.
     */
    open fun applyOffset(seq: Int): Int {
        return seq + wnsBase
    }

    open fun isWnsEnabled(): Boolean {
        return false
    }

    open fun getReceiverClass(): Class<*>? {
        return null
    }

    open fun getPushAction(): String? {
        return null
    }

    open fun isPushEnabled(): Boolean {
        return false
    }

    /**
     * Reflects the environment's isWnsProcess flag, false by default.
     */
    open fun isWnsProcess(): Boolean {
        return Cyclone.getEnvironment().isWnsProcess
    }

    open fun getAccount(): String? {
        return null
    }

    open fun getWid(): Long {
        return widCache.get()
    }

    open fun setQimei(qimei: String) {

    }

    open fun getRequestExecutor(): RequestExecutor? {
        return null
    }

    open fun isPhoneModelSupported(): Boolean {
        return PhoneModelUtil.isOppo()
    }

    open fun isCommandSupported(cmd: Int): Boolean {
        return false
    }

    open fun isCommandBlocked(cmd: Int): Boolean {
        return false
    }

    open fun isRetryCode(code: Int): Boolean {
        return false
    }

    open fun init(context: Context) {

    }

    open fun parseIntentTokens(intent: Intent): List<String>? {
        return null

    }

}
