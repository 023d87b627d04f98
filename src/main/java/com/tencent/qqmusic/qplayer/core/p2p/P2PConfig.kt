/*
 * Parses a JSON P2P configuration string and decides whether peer-to-peer offline playback is
 * switched on. update() ignores empty or repeated strings and derives a device tail digit from the
 * Android ID. It keeps the parsed data only when that digit matches a configured tail number;
 * otherwise it forces the switch off. updateConfig() passes the application config to the SDK and
 * combines the useP2P flag with the app-id, channel, API-level and low-memory checks. It writes
 * the result to both the SDK switch and ConfigPreferences. The two @Volatile fields are the state
 * shared across calls.
 */
package com.tencent.qqmusic.qplayer.core.p2p

import android.os.Build
import com.google.gson.Gson
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig as SdkP2PConfig

object P2PConfig {
    private const val TAG = "P2PConfig"

    /**
     * Last parsed config that passed the tail-number match; a later non-matching string turns P2P
     * off but leaves this value in place.
     */
    @Volatile
    private var configData: P2PConfigData? = null

    /**
     * Raw string from the previous update() call, compared so that an identical string is not
     * processed twice.
     */
    @Volatile
    private var curConfigStr: String? = null

    private fun updateConfig() {
        configData?.also {
            (it.config4Application as Any?)?.let { app ->
                SdkP2PConfig.updateConfig(app.toString(), "")
            }
        }
        // A null config or list counts as not disabled through the ?: false fallback.
        val isDisabled = configData?.disableP2PAppIdList?.contains(Global.opiAppId)
            ?: false

        configData?.also { data ->
            data.disableP2PChannelList?.forEach {
                QLog.i(TAG, "disableP2PChannel = $it")
            }
            data.disableP2PApiLevelList?.forEach {
                QLog.i(TAG, "disableP2PApiLevel = $it")
            }
        }

        val channelDisabled =
            configData?.disableP2PChannelList?.contains(Global.hostAppName) ?: false
        val systemApiLevel: Int = Build.VERSION.SDK_INT
        QLog.i(TAG, "systemApiLevel = $systemApiLevel")
        val apiLevelDisabled =
            configData?.disableP2PApiLevelList?.contains(systemApiLevel.toString()) ?: false

        val lowMemoryDisabled = Global.deviceConfig.lowMemoryMode

        // P2P is on only when useP2P is true and no disable check hits; for example, a device on
        // API level 29 with "29" in the list ends up off.
        val isP2POpen = !isDisabled && (configData?.simplePlayStrategy?.useP2P ?: false) &&
                !channelDisabled && !apiLevelDisabled && !lowMemoryDisabled

        QLog.d(
            TAG,
            "updateConfig, appid ${Global.opiAppId} is disabled: $isDisabled, " +
                    "isP2POpen: $isP2POpen, channelDisabled = $channelDisabled, apiLevelDisabled = $apiLevelDisabled, " +
                    "lowMemoryDisabled = $lowMemoryDisabled"
        )
        // The SDK switch and the stored preference get the same value so they stay in step.
        updateP2PSwitch(isP2POpen)
        ConfigPreferences.getInstance().isOpenP2p = isP2POpen
    }

    private fun updateP2PSwitch(isP2POpen: Boolean) {
        SdkP2PConfig.setP2POfflinePlaying(isP2POpen)
    }

    fun update(str: String?) {
        if (str.isNullOrEmpty()) return
        if (curConfigStr != null && curConfigStr == str) return
        curConfigStr = str
        val configData = Gson().fromJson(str, P2PConfigData::class.java)
        QLog.i(TAG, "[update] configData: $configData")
        // The first hex digit of the device id, in decimal, is matched against the configured tail numbers
        val uid = DeviceInfoManager.androidId.firstOrNull()?.toString()
        // Stays empty when the ID is empty or its first character is not hex; for example, 'g'
        // makes parseInt throw, and the exception is logged.
        var final = ""
        if (!uid.isNullOrEmpty()) {
            try {
                final = Integer.parseInt(uid, 16).toString()
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/p2p/P2PConfig", "update")
            }
        }
        QLog.d(TAG, "update(), uid: $uid, final: $final")
        // Example: an ID starting with 'b' gives "11", which matches tail numbers 1 or 11, because
        // match() tests substring containment.
        if (configData != null && configData.match(final)) {
            this.configData = configData
            updateConfig()
        } else {
            updateP2PSwitch(false)
            ConfigPreferences.getInstance().isOpenP2p = false
        }
    }
}
