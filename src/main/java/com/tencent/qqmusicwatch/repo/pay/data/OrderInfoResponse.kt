/*
 * Gson fills this order response from JSON, with every field nullable. @Keep stops code shrinking
 * from renaming or removing the class.
 */
package com.tencent.qqmusicwatch.repo.pay.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class OrderInfoResponse(
    @SerializedName("orderID") val orderID: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("merchantID") val merchantID: String?,
    @SerializedName("codeURL") val codeURL: String?,
) : BaseResponse()
