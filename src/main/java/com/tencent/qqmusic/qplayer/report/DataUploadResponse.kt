/*
 * Holds the nullable code and message fields that Gson reads from an upload response.
 */
package com.tencent.qqmusic.qplayer.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DataUploadResponse(
    @SerializedName("code") var code: Int?,

    @SerializedName("msg") var msg: String?
)
