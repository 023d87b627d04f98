/*
 * Gson-parsed payment token. Purchase needs token to be non-empty and passes providerPaymentID on.
 */
package com.tencent.qqmusicwatch.repo.pay.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Token(
    @SerializedName("providerPaymentID") val providerPaymentID: String?,
    @SerializedName("token") val token: String?
)
