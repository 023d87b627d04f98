/*
 * Holds client configuration parsed from JSON with Gson. Each property is bound to the JSON key in
 * its @SerializedName rather than to its Kotlin name, so "networkConfigNew" fills networkConfig
 * and "only_use_ipc" fills useIpc. Every property is nullable, so a key missing from the payload
 * leaves that property null. All settings are read as strings except the sampling rate, which is
 * an Int.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ClientParams(
    @SerializedName("QQH5LoginWebUrl")
    val qqH5LoginWebUrl: String?,
    @SerializedName("networkConfigNew")
    val networkConfig: String?,
    @SerializedName("configRefreshTime")
    val configRefreshTime: String?,
    @SerializedName("privacyPolicyUpdateTime")
    val privacyPolicyUpdateTime: String?,
    @SerializedName("P2PConfigNew")
    val p2PConfigNew: String?,
    @SerializedName("qualityConfig")
    val qualityConfig: String?,
    @SerializedName("loudnessInsurerConfig")
    val loudnessInsurerConfig: String?,
    @SerializedName("excellentQualityConfig")
    val excellentQualityConfig: String?,
    @SerializedName("userDataMaxConfig")
    val userDataMaxConfig: String?,
    @SerializedName("loginConfig")
    val loginConfig: String?,
    @SerializedName("only_use_ipc")
    val useIpc: String?,
    @SerializedName("insight_report_config")
    val insightReportConfig: String?,
    @SerializedName("music_report_config")
    val musicReportConfig: String?,
    @SerializedName("error_upload_log_config")
    val errorUploadLogConfig: String?,
    @SerializedName("error_upload_log_samplingRate")
    val errorUploadLogSamplingRate: Int?
)
