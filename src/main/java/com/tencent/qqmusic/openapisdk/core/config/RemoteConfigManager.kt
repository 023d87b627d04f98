/*
 * Applies the remote common config to the player, login, network, reporting and storage
 * subsystems. registerUpdateCallback hooks parseConfig into CommonConfigManager, so each finished
 * update reads the current config and passes its fields out. A null config is logged and skipped.
 * The client-params block, the two tape entries and the domain map are each applied only when
 * present, and earlier values stay in place otherwise.
 */
package com.tencent.qqmusic.openapisdk.core.config

import androidx.core.content.edit
import com.tencent.qqmusic.business.userdata.UserDataMaxConfig
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.config.IPCSPManager
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.model.config.CommonConfigEntryImpl
import com.tencent.qqmusic.playerinsight.PlayerInsight
import com.tencent.qqmusic.qplayer.PrivacyHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.p2p.P2PConfig
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneHelper
import com.tencent.qqmusic.qplayer.log.ErrorLogUploader
import com.tencent.qqmusic.qplayer.logininfo.LoginConfig
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV

/**
 * @Description Config manager
 */
internal object RemoteConfigManager {

    private const val LOG_TAG = "RemoteConfigManager"

    fun registerUpdateCallback() {
        CommonConfigManager.addUpdateCallback(object : CommonConfigManager.IUpdateCallback {
            override suspend fun onConfigUpdated(force: Boolean) {
                // Reads the config from CommonConfigManager when the callback runs rather than
                // receiving it as an argument.
                parseConfig(CommonConfigManager.getConfig())
            }
        })
    }

    private fun parseConfig(config: CommonConfig?) {
        if (config == null) {
            QLog.w(LOG_TAG, "parseConfig, config is null.")
            return
        }
        val clientParams = config.clientParams
        if (clientParams != null) {
            P2PConfig.update(clientParams.p2PConfigNew)
            IPCSPManager.getPreferences().edit {
                putString("AutoVolumeMethods", clientParams.loudnessInsurerConfig)
            }
            UserDataMaxConfig.updateConfig(clientParams.userDataMaxConfig)
            PrivacyHelper.updatePrivacyLastModifyTime(clientParams.privacyPolicyUpdateTime)
            CycloneHelper.updateConfig(clientParams.networkConfig)
            LoginConfig.updateFromJson(clientParams.loginConfig)
            // Only the exact string "1" enables IPC; null, "0" or "true" all give false.
            val useIpc = clientParams.useIpc == "1"
            IPCSdkManager.openUseIpc(useIpc)
            // The same flag is also kept in MMKV under KEY_USE_IPC_PLAYER.
            SimpleMMKV.mmkv.putBoolean("KEY_USE_IPC_PLAYER", useIpc)
            PlayerInsight.updateReportConfig(clientParams.insightReportConfig)
            Global.getReportModuleApi().reportError(clientParams.musicReportConfig)
            // Missing upload settings become an empty string and a sampling rate of 0.
            ErrorLogUploader.setUploadConfig(
                clientParams.errorUploadLogConfig ?: "", clientParams.errorUploadLogSamplingRate ?: 0
            )
        }
        config.masterTapeConfig?.let {
            SimpleMMKV.mmkv.putFloat(
                "KEY_MASTER_TAPE_SR_RTF_MAX",
                try {
                    // A null or blank rtfMax gives 0.8; "1.2" gives 1.2f; a non-numeric value such
                    // as "abc" throws NumberFormatException, which is logged below and also falls
                    // back to 0.8.
                    it.rtfMax?.takeIf { str -> str.isNotBlank() }?.toFloat() ?: 0.8f
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/openapisdk/core/config/RemoteConfigManager", "parseConfig"
                    )
                    0.8f
                }
            )
        }
        config.sqTapeConfig?.let {
            SimpleMMKV.mmkv.putFloat(
                "KEY_SQ_TAPE_SR_RTF_MAX",
                try {
                    // Same parsing and 0.8 fallback as the master-tape value, stored under its own
                    // key.
                    it.rtfMax?.takeIf { str -> str.isNotBlank() }?.toFloat() ?: 0.8f
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/openapisdk/core/config/RemoteConfigManager", "parseConfig"
                    )
                    0.8f
                }
            )
        }
        config.domainConfigs?.let {
            // The whole image domain map is replaced, not merged.
            CommonConfigEntryImpl.imageMap = it
        }
    }
}
