/*
 * Holds the process-wide CommonConfig. loadConfig restores the last saved JSON copy from
 * IPCSPManager or falls back to a built-in default. updateConfig fetches a fresh copy from the
 * open API, stamps it, saves it and applies its loudness values. Both paths write cachedConfig and
 * then tell each registered IUpdateCallback whether the value came from disk (false) or network
 * (true).
 */
package com.tencent.qqmusic.openapisdk.business_common.config

import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.model.VipProfitConfig
import com.tencent.qqmusic.openapisdk.business_common.model.VipProfitFlag
import com.tencent.qqmusic.qplayer.baselib.extensions.resumeIfActive
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusiccommon.SimpleMMKV
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

object CommonConfigManager : IConfigHandler {

    private const val TAG = "CommonConfigManager"
    /**
     * loadConfig falls back to this object when no saved config parses. getDefaultConfig returns
     * this same instance, so changes made through it also change the fallback.
     */
    private val defaultConfig = CommonConfig().apply {
        vipProfitConfig = VipProfitConfig(
            iconV2 = VipProfitFlag(true, true),
            vipGiftWrapperPackageDetail = VipProfitFlag(true, true),
            vipGiftWrapperLimitFreeDetail = VipProfitFlag(false, true),
            vipGiftWrapperDolbyDetail = VipProfitFlag(false, true),
            vipGiftWrapperAutoUnlockDetail = VipProfitFlag(false, true),
            vipGiftWrapperFlowExchangeDetail = VipProfitFlag(false, true),
            vipGiftWrapperVipAudioDetail = VipProfitFlag(false, true),
            vipGiftWrapperBackwayAudioDetail = VipProfitFlag(false, true),
            vipGiftWrapperHighQualityListDownloadDetail = VipProfitFlag(false, true),
            vipGiftWrapperSkipAdDetail = VipProfitFlag(false, true),
            smVipGiftWrapperGuardianDolbyDetail = VipProfitFlag(false, true),
            smVipGiftWrapperTakeoverUnicomDetail = VipProfitFlag(true, true),
            smVipGiftWrapperListenTogetherDetail = VipProfitFlag(false, true),
            smVipGiftWrapperCatCardDetail = VipProfitFlag(false, true),
            smVipGiftWrapperMasterToneDetail = VipProfitFlag(true, true),
            smVipGiftWrapperEasterEggDetail = VipProfitFlag(false, true),
            smVipGiftWrapperTeenagerModeDetail = VipProfitFlag(false, true),
            smVipGiftWrapperDolbyAutosmoothDetail = VipProfitFlag(false, true),
            smVipGiftWrapperEncryToneDetail = VipProfitFlag(true, true, true)
        )
    }
    /**
     * Stays null until loadConfig, setConfig or a successful updateConfig assigns it.
     */
    private var cachedConfig: CommonConfig? = null
    /**
     * Copy-on-write lets callers add or remove callbacks while a notification loop is iterating,
     * without a ConcurrentModificationException.
     */
    private val updateCallbacks = CopyOnWriteArrayList<IUpdateCallback>()

    fun getConfig(): CommonConfig? {
        return cachedConfig
    }

    fun setConfig(config: CommonConfig?) {
        cachedConfig = config
    }

    fun getDefaultConfig(): CommonConfig {
        return defaultConfig
    }

    fun addUpdateCallback(block: IUpdateCallback) {
        updateCallbacks.add(block)
    }

    fun removeUpdateCallback(block: IUpdateCallback) {
        updateCallbacks.remove(block)
    }

    /**
     * An empty string means nothing was saved, so parsing is skipped. A null parse result leaves
     * cachedConfig unchanged and notifies no callbacks.
     */
    override suspend fun loadConfig() {
        val config = IPCSPManager.getString2(IPCSPManager.getConfigKey(), "")
        if (config.isNotEmpty()) {
            val parsedConfig = GsonHelper.safeFromJson(config, CommonConfig::class.java)
            if (parsedConfig != null) {
                cachedConfig = parsedConfig
                // This is set after caching, but it is the same object, so callbacks already see
                // fromNet as false.
                parsedConfig.fromNet = false
                for (callback in updateCallbacks) {
                    callback.onConfigUpdated(false)
                }
                MLog.info(TAG, "[init], cached config: $parsedConfig")
            }
        }
        // This check runs even after a successful parse. It installs the default only when neither
        // this call nor an earlier one left a config.
        if (cachedConfig == null) {
            cachedConfig = defaultConfig
            MLog.info(TAG, "[init], cached config null")
        }
    }

    override suspend fun updateConfig(fromNet: Boolean) {
        // The fetch and its retries run inside the block passed to AppScope.launchIO rather than
        // in updateConfig's own body.
        AppScope.launchIO {
            var retryCount = 5
            var tmpConfig: CommonConfig? = null
            // The openId is captured once, before any attempt, and later stamped on the fetched
            // config.
            val openId = Global.getLoginModuleApi().getOpenId()

            // Fetch the online config, retrying after a short delay while it comes back empty
            while (retryCount > 0) {
                try {
                    // Bridges the callback-based fetch into a suspend point. A null response.data
                    // counts as a failed attempt.
                    tmpConfig = suspendCancellableCoroutine { continuation ->
                        Global.getOpenApiModule().fetchCommonConfig { response ->
                            continuation.resumeIfActive(response.data)
                        }
                    }
                    if (tmpConfig != null) {
                        break
                    }
                    // Only a null result waits 100 ms before retrying; a thrown exception moves
                    // straight to the next attempt. There are at most five passes, so this log
                    // shows 5 down to 1.
                    delay(100)
                    MLog.info(TAG, "[refresh]: retry get config num is $retryCount")
                } catch (e: Throwable) {
                    MLog.i(TAG, "[refresh]:  " + Log.getStackTraceString(e))
                }
                retryCount--
            }

            if (tmpConfig != null) {
                tmpConfig.openId = openId
                tmpConfig.fromNet = true
                setConfig(tmpConfig)
                MLog.info(TAG, "online refresh :${getConfig()}")
                // Callbacks see the new config before it is persisted. The JSON written next is
                // what loadConfig will restore.
                for (callback in updateCallbacks) {
                    callback.onConfigUpdated(true)
                }
                IPCSPManager.putString(IPCSPManager.getConfigKey(), GsonHelper.toJson(getConfig()))
                applyLoudness()
            } else {
                MLog.i(TAG, "CommonConfig is null")
            }
        }
    }

    /**
     * A missing volume or lra counts as 0f and turns replay gain off; a nonzero value leaves that
     * player setting untouched. An lra of 0 is saved as "0.0", while a missing dolbyLra is saved
     * as "0".
     */
    private fun applyLoudness() {
        val valueStr = (cachedConfig?.volume?.lra ?: 0f).toFloat()
        if (valueStr == 0f) {
            MLog.warn(TAG, "setEnableReplayGain false for 0")
            Global.getPlayerModuleApi().setEnableReplayGain(false)
        }
        SimpleMMKV.mmkv.putString("KEY_LOUDNESS_VAL", valueStr.toString())
        SimpleMMKV.mmkv.putString("KEY_LOUDNESS_DOLBY_VAL", cachedConfig?.volume?.dolbyLra?.toFloat()?.toString() ?: "0")
    }

    /**
     * An absent or non-numeric value such as "1h" yields 86,400,000, which is one day in
     * milliseconds. A value of "3600000" is returned as is.
     */
    fun getRefreshInterval(): Long {
        val configRefreshTime = cachedConfig?.clientParams?.configRefreshTime
        return configRefreshTime?.toLongOrNull() ?: (1000 * 60 * 60 * 24).toLong()
    }

    /**
     * loadConfig calls this with false and updateConfig with true. Each suspend call finishes
     * before the next callback runs.
     */
    interface IUpdateCallback {
        suspend fun onConfigUpdated(fromNet: Boolean)
    }
}
