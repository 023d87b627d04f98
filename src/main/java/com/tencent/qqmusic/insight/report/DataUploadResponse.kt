/*
 * Holds the code and message that Gson reads from an upload reply; either may be null.
 */
package com.tencent.qqmusic.insight.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class DataUploadResponse(
    @SerializedName("code") var code: Int?,
    @SerializedName("msg") var msg: String?
)
