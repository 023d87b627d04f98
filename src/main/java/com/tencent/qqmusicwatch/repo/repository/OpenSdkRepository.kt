/*
 * Wraps the music open SDK for the watch app: it sets up and starts the SDK, and it exposes SDK
 * business events and remote app config to the rest of the app as flows. The constructor's init
 * block registers the event and config listeners as soon as an instance exists, before
 * init(context) is called. Event codes go to msgFlow and parsed config goes to configFlow.
 * init(context) then configures and starts the SDK and installs the player hooks, and the
 * remaining methods call SDK APIs directly.
 */
package com.tencent.qqmusicwatch.repo.repository

import android.app.Notification
import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayerModuleFunctionConfigParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusicwatch.config.WatchConfig
import com.tencent.qqmusicwatch.event.MsgEvent
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.component.APKPlayerImageLoader
import com.tencent.qqmusicwatch.repo.report.WatchDataReportHandler
import com.tencent.qqmusicwatch.scope.WatchScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The notification repository is held so that the player hook installed in init can build its
 * playback notifications.
 */
class OpenSdkRepository(
    val notificationRepository: BaseNotificationRepository
) {
    private val tag = "OpenSdkInitRepo"
    /**
     * This flow has no replay or buffer, so any event emitted while nobody collects msgFlow is
     * dropped.
     */
    private val msgEvents = MutableSharedFlow<MsgEvent>()
    /**
     * Holds null until the first config update that carries appClientParams.
     */
    private val configState = MutableStateFlow<WatchConfig?>(null)

    val configFlow: StateFlow<WatchConfig?>
        get() = configState.asStateFlow()

    val sdkVersion: String
        get() = Global.getVersionName()

    val msgFlow: SharedFlow<MsgEvent>
        get() = msgEvents.asSharedFlow()

    init {
        // Each business event is logged and re-emitted on an IO coroutine, so the SDK callback
        // never waits for collectors.
        OpenApiSDK.registerBusinessEventHandler { businessEvent: BaseBusinessEvent ->
            AppScope.launchIO {
                MLog.f(
                    tag,
                    "[registerBusinessEventHandler], onBusinessEvent: $businessEvent"
                )
                msgEvents.emit(MsgEvent(businessEvent.code))
            }
        }
        CommonConfigManager.addUpdateCallback(object :
            CommonConfigManager.IUpdateCallback {
            // This runs for both cached and network updates, as isNet shows.
            override suspend fun onConfigUpdated(isNet: Boolean) {
                val jsonConfig = CommonConfigManager.getConfig()?.appClientParams
                MLog.f(
                    tag,
                    "[onConfigUpdate], fromNet: $isNet, config: $jsonConfig"
                )
                // An update without appClientParams leaves the last emitted config unchanged.
                if (jsonConfig != null) {
                    configState.emit(
                        GsonHelper.safeFromJsonElement(
                            jsonConfig,
                            WatchConfig::class.java
                        )
                    )
                }
            }
        })
    }

    /**
     * The cache clear runs on an IO coroutine, and block receives its Boolean result on the main
     * thread.
     */
    fun cleanCache(block: (Boolean) -> Unit) {
        WatchScope.launchIO {
            val result = OpenApiSDK.getSongCacheApi().clearAllCaches()
            withContext(Dispatchers.Main) {
                block.invoke(result)
            }
        }
    }

    fun init(context: Context) {
        MLog.r(tag, "init OpenApiSDK")
        // The image loader and the monitor config API are registered before
        // OpenApiSDK.init(initConfig) runs.
        ImageLoader.setProxyLoader(APKPlayerImageLoader())
        Global.registerMonitorConfigApi(MonitorConfigApiImpl())
        // The last argument is a new random UUID string, so its value differs on every call to
        // init.
        val initConfig = InitConfig(
            context,
            "YOUR_APP_ID",
            "YOUR_APP_KEY",
            UUID.randomUUID().toString()
        ).also {
            //使用否优质ai 后台接口
            it.enableExcellentQualityAi = false
            // app是否在前台
            it.appForeground = true
            //设置崩溃配置
            it.crashConfig =
                InitConfig.CrashConfig(
                    true,
                    true,
                )
            it.uploadHandler = WatchDataReportHandler()
        }

        Global.setDevopsTag("14000001")
        Global.devMode = false
        // The background mode is forced off only in the process that the SDK treats as its init
        // process.
        if (Global.isSdkInitProcess()) {
            Global.backgroundMode = false
        }
        OpenApiSDK.init(initConfig)
        // 播放器功能配置
        val funcConfig = PlayerModuleFunctionConfigParam().apply {
            setEnableBluetooth(false)
        }
        // The player API is only reached after OpenApiSDK.init, and the hooks are installed after
        // that point.
        OpenApiSDK.getPlayerApi().setSDKSpecialNeedInterface(object :
            ISDKSpecialNeedInterface() {
            // Both a null songInfo and a null notification pass through unchanged.
            override fun createNotification(songInfo: SongInfo?): Notification? {
                return notificationRepository.buildNotification(songInfo)
            }

            override fun getFunctionConfig(): PlayerModuleFunctionConfigParam {
                return funcConfig
            }
        })
        // The player asks the hook above for its notification only while notifications are on.
        OpenApiSDK.getPlayerApi().enableNotification(true)
    }

    fun isInitialized(): Boolean {
        return OpenApiSDK.isInitialized()
    }

    /**
     * onResult is passed straight to the SDK log upload, and its arguments come from that call.
     */
    fun exportLogs(context: Context, onResult: (Int?, String?, String) -> Unit) {
        OpenApiSDK.getLogApi().uploadLog(context, onResult)
    }
}
