/*
 * Holds one transaction push as nullable fields, so a missing value stays null rather than
 * becoming zero or empty.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so instances can travel
 * through a Bundle or Intent.
 */
@Parcelize
data class TransactionPushData(
    val state: Long?,
    val vipType: Long?,
    val sellNum: Long?,
    val sellType: Long?,
    val autoType: Long?,
    val channelID: String?,
    val orderID: String? = null,
    val musicID: String?,
    @Transient val openapiID: String? = null,
    @Transient val channelData: String? = null,
    val autoFeeFlag: Long?,
    val innerOrderID: String?,
    val payOrderTime: Long?,
    val price: String?
) : Parcelable
