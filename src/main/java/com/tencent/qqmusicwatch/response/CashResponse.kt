/*
 * Response whose payload Gson reads from the JSON key "cashier"; @Keep protects it from shrinking.
 */
package com.tencent.qqmusicwatch.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class CashResponse(
    @SerializedName("cashier")
    val body: WatchCashBody? = null
) : BaseResponse()
