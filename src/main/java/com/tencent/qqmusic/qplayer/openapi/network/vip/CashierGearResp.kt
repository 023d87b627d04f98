/*
 * Gson reply wrapper whose only own field is the cashier gear data; cashier stays null when the
 * JSON lacks that key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.openapisdk.model.vip.CashierGears

@Keep
class CashierGearResp(
    @SerializedName("cashier")
    val cashier: CashierGears? = null
) : BaseResponse()
