/*
 * Sets up the player when InitConfig asks for one: registers the SDK's player-related APIs in
 * Global, applies player configuration from InitConfig and stored preferences, initializes the
 * player module, and queues the launch-end report until the player connects. initPlayerConfig runs
 * inside run before the module's init, and isSpecialAppId feeds its channel decision.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerModuleApi
import com.tencent.qqmusic.openapisdk.business_common.utils.DeltaTime
import com.tencent.qqmusic.openapisdk.business_common.utils.PlayerConnectedManager
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.player.SongCacheApi
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyApi
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyApi
import com.tencent.qqmusic.openapisdk.core.startup.report.SDKLaunchReport
import com.tencent.qqmusic.qplayer.core.impl.soundeffects.EqualizerApiImpl
import com.tencent.qqmusic.qplayer.core.playspeed.PlaySpeed
import com.tencent.qqmusic.qplayer.core.storage.PlaybackStorageProvider
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper

class PlayerProcessTask : BaseSyncTask("PlayerProcessTask") {
    companion object {
        const val TAG = "PlayerProcessTask"
    }

    override fun run() {

        // With isNeedPlayer false the task does nothing at all.
        if (getInitConfig().isNeedPlayer) {
            PlaybackModuleStorageProvider.setDelegate(PlaybackStorageProvider)
            OpenApiSDK.apply {
                // Registration comes first, so the later Global.getPlayerModuleApi() calls follow
                // it.
                Global.registerApi(
                    PlayerModuleApi::class.java, PlayerModuleApi(
                        playerApiImpl,
                        playerApiImpl,
                        playerObserverApi,
                        playerObserverApi
                    )
                )
                Global.registerApi(SongCacheApi::class.java, songCacheImpl)
                Global.registerApi(VocalAccompanyApi::class.java, vocalAccompanyApiImpl)
                Global.registerApi(EqualizerApiImpl::class.java, equalizerApiImpl)
                Global.registerApi(MusicTherapyApi::class.java, musicTherapyImpl)
                DeltaTime.mark(
                    "PLAYER_PROCESS_INIT"
                )

                // Configuration values are written before the player module's init below runs.
                initPlayerConfig()

                // The Bluetooth listener flag is set before init is called.
                Global.getPlayerModuleApi().setEnableBluetoothListener(getInitConfig().enableBluetoothListener)
                Global.getPlayerModuleApi().init(getContext(), getInitConfig().networkChecker)
                QQPlayerPreferencesNew.initialize(getContext())
                // The launch-end report is deferred until PlayerConnectedManager reports a
                // connection, not sent here.
                PlayerConnectedManager.instance.runWhenConnected {
                    SDKLaunchReport.INSTANCE.reportLaunchEnd()
                }
                // Stored as the text true or false, not as a boolean.
                SimpleMMKV.mmkv.putString(
                    "KEY_EXCELLENT_USE_AI",
                    getInitConfig().enableExcellentQualityAi.toString()
                )
            }
        }
    }

    fun initPlayerConfig() {
        val mmkv = SimpleMMKV.mmkv
        // The same store is passed for both arguments.
        MMKVSP.init(mmkv, mmkv)
        val channel = getInitConfig().isMutiChannel
        // A missing stored app id falls back to "0", which isSpecialAppId rejects.
        val appId = SimpleMMKV.mmkv.getString("Init_config_appId_key", "0")
        val specialAppId = isSpecialAppId(appId ?: "0")
        MLog.r(TAG, "setIgnoreAPILevelForChannelOver10 $channel")
        // Example: SDK 30 with the listed app id sets the flag; SDK 33 with that id sets it only
        // if isMutiChannel is true. The flag is never set back to false here.
        if (((Build.VERSION.SDK_INT < 32) && specialAppId) || getInitConfig().isMutiChannel) {
            AudioPlayerConfigure.setIgnoreAPILevelForChannelOver10(true)
        }
        // A null opiAppId becomes an empty tag.
        QQMusicConfigNew.appTag = getInitConfig().opiAppId ?: ""
        QQMusicConfigNew.playerState = Global.getVersionCode()
        QQMusicConfigNew.isHighQualityEnabled =
            SimpleMMKV.mmkv.getBoolean(
                "Init_key_config_useNetworkChecker",
                false
            )
        PlayerProcessHelper.getInstance().setPlaySpeedInterface(PlaySpeed.instance)
    }

    /**
     * Exact string match against a one-entry set built on each call.
     */
    fun isSpecialAppId(appId: String): Boolean {
        val appIdList = setOf(
            "2000000292"
        )
        return appIdList.contains(appId)
    }

}
