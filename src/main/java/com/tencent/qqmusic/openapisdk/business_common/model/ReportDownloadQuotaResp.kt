/*
 * Gson reads remain and can_download into nullable vars, so a missing key leaves its value null.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportDownloadQuotaResp(
    @SerializedName("remain") var remain: Long?,
    @SerializedName("can_download") var canDownload: Int?
)
