/*
 * Supplies the upload handler with its common report fields, its statistics config and the
 * location of its data files. commonParams rebuilds its map on every call from login, device,
 * network and SDK globals, so the values reflect the moment of the call. The config starts as a
 * MusicDataUploadConfig and can be swapped through updateStaticConfig, which ReportApiImpl calls
 * when it receives config JSON. File names derive from the process name, giving each process its
 * own data file and temp file in a private playlog directory.
 */
package com.tencent.qqmusic.qplayer.report

import android.content.Context
import android.os.Build
import androidx.annotation.RestrictTo
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.report.AbsDataUploadHandler
import com.tencent.qqmusic.insight.report.IStatisticsManagerConfig
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.UserInfoHelper
import com.tencent.qqmusic.openapisdk.business_common.utils.getIpAddress
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusiccommon.util.ApnManager

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal open class DefaultMusicDataReportHandler : AbsDataUploadHandler() {

    /**
     * Read once when the handler is constructed; every file name below is built from it.
     */
    private val CURRENT_PROCESS_NAME =
        ProcessUtil.getCurrentProcessName(UtilContext.getContext())
    private var mStatisticConfig: IStatisticsManagerConfig = MusicDataUploadConfig()

    override fun commonParams(): Map<String, String> {
        return mapOf(
            "c_device_id" to DeviceInfoManager.getDeviceUniqueTail(),
            "c_device_id_type" to "",
            "c_uin" to Global.getLoginModuleApi().getOpenId(),
            "c_coorperation_uin" to "",
            "c_player_appid" to Global.opiAppId,
            "c_network_type" to ApnManager.getApnType().toString(),
            "c_upload_ip" to getIpAddress().orEmpty(),
            "c_platform_type" to "android",
            "c_client_ip" to "",
            "c_os_version" to "android ${Build.VERSION.RELEASE}".trim(),
            "c_client_version" to "3.6.2-126158895-android-watchos-v1.3-SNAPSHOT",
            "c_sdk_version" to "${Global.getVersionCode()}",
            "c_app_name" to "iot_miniplayer",
            "c_app_name_en" to "iot_miniplayer",
            "c_session_id" to "",
            "_appid" to "miniplayer",
            "opi_dev_id" to Global.opiDeviceId,
            "rept" to "SDK",
            "hardware_info" to Global.deviceConfig.hardwareInfo,
            "c_device_brand" to Global.deviceConfig.brand,
            "user_vip_flag" to UserInfoHelper.getVipFlags(),
            "sdk_platform_type" to "${Global.deviceConfig.deviceType}"
        )
    }

    override val config: IStatisticsManagerConfig get() = mStatisticConfig

    /**
     * A process named p writes p_data_file, and its temp file is p_data_file_tmp.
     */
    override val DATA_FILE_NAME get() =
        "${CURRENT_PROCESS_NAME}_data_file"

    override val DATA_FILE_NAME_TMP get() = "${DATA_FILE_NAME}_tmp"

    override val mStoragePath: String? get() {
        // getDir creates the playlog directory if it does not exist, with access limited to this
        // app.
        return UtilContext.getContext().getDir("playlog", Context.MODE_PRIVATE).absolutePath
    }

    fun updateStaticConfig(config: IStatisticsManagerConfig) {
        this.mStatisticConfig = config
    }

}
