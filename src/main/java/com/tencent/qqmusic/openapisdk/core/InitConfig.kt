/*
 * Carries the settings an app supplies to the SDK: identity values, player and service switches,
 * logging, crash, network and account options. Constructor parameters are mutable properties; the
 * rest are body properties set after construction. OpenAPIUtil.fillMissingAppInfo may fill a blank
 * app id and key in place, and saveInitConfig serializes the object with Gson, which skips
 * transient fields.
 */
package com.tencent.qqmusic.openapisdk.core

import android.content.Context
import androidx.annotation.IntDef
import androidx.annotation.Keep
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.insight.report.AbsDataUploadHandler
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.network.NetworkTimeoutConfig
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.playerinsight.CustomInsightConfig

@Keep
data class InitConfig(
    @Transient open var context: Context,
    open var opiAppId: String? = "",
    @Transient open var opiAppKey: String? = "",
    open val opiDeviceId: String,
    open var isNeedPlayer: Boolean,
    open var isUseForegroundService: Boolean = true,  //开启前台服务
    open var logFileDir: String? = null,
    open var isMutiChannel: Boolean = false,
    open var isShowCarMode: Boolean = false,
    open var insightConfig : CustomInsightConfig = CustomInsightConfig(false, false)
) {
    var appForeground = true
    var enableBluetoothListener: Boolean = false
    internal var uploadHandler: AbsDataUploadHandler? = null
    var enableExcellentQualityAi: Boolean = true
    var useMediaPlayerWhenPlayDolby: Boolean = false

    /**
     * Four-argument form: the player and foreground service are on, the log directory is null and
     * both mode flags are off.
     */
    constructor(
        context: Context,
        opiAppId: String,
        opiAppKey: String,
        opiDeviceId: String
    ) : this(context, opiAppId, opiAppKey, opiDeviceId, true, true, null, false, false)

    /**
     * The id and key start empty, so fillMissingAppInfo will look both up in the build config
     * class.
     */
    constructor(
        context: Context,
        opiDeviceId: String
    ) : this(context, "", "", opiDeviceId, true, true, null, false, false)

    /**
     * The IntDef below limits this to 0, 1 or 2; it starts as MODE_UNSPECIFIED.
     */
    @AccountMode
    var accountMode: Int = AccountMode.MODE_UNSPECIFIED
    var networkChecker: INetworkCheckInterface? = null
    var crashConfig: CrashConfig = CrashConfig.createDefault()
    var networkTimeoutConfig: NetworkTimeoutConfig = NetworkTimeoutConfig.createDefault()
    /**
     * Transient, so Gson leaves the callback out of the stored JSON, as it does context and the
     * app key.
     */
    @Transient
    var appCallback: IAPPCallback = DefaultAPPCallback()
    var deviceConfigInfo: DeviceConfigInfo = DeviceConfigInfo()

    var needWnsPushService: Boolean = true
    var sdkSpecialNeedInterface: ISDKSpecialNeedInterface? = null

    /**
     * Prints the key as an asterisk so logs never carry it; of deviceConfigInfo only lowMemoryMode
     * appears.
     */
    override fun toString(): String {
        return "InitConfig(context=$context, opiAppId='$opiAppId', opiAppKey=*, opiDeviceId='$opiDeviceId', " +
                "isNeedPlayer=$isNeedPlayer, isUseForegroundService=$isUseForegroundService, " +
                "crashConfig=$crashConfig, networkTimeoutConfig: $networkTimeoutConfig, accountMode: " +
                "$accountMode\uff0c deviceInfo:${deviceConfigInfo.lowMemoryMode}, needWnsPushService: " +
                "$needWnsPushService)"
    }

    /**
     * Source retention means only lint checks the mode; at runtime it is a plain Int.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        AccountMode.MODE_UNSPECIFIED,
        AccountMode.MODE_ONE,
        AccountMode.MODE_TWO
    )
    annotation class AccountMode {
        companion object {
            const val MODE_UNSPECIFIED = 0
            const val MODE_ONE = 1
            const val MODE_TWO = 2
        }
    }

    @Keep
    class DefaultAPPCallback : IAPPCallback {
        override fun getProfileTag(): String {
            return ""
        }
    }

    companion object {
        /**
         * Writes the same name to both Global and ProcessUtil so the two stay in step.
         */
        @JvmStatic
        fun setInitSDKProcessName(initSdkProcessName: String) {
            Global.sdkInitProcessName = initSdkProcessName
            ProcessUtil.sCustomProcessSuffix = initSdkProcessName
        }
    }

    @Keep
    data class CrashConfig(
        val enableNativeCrashReport: Boolean,
        val enableAnrReport: Boolean
    ) {
        companion object {

            /**
             * Both native crash and ANR reporting stay on unless crashConfig is replaced.
             */
            fun createDefault(): CrashConfig {
                return CrashConfig(
                    enableNativeCrashReport = true,
                    enableAnrReport = true
                )
            }
        }
    }
}
