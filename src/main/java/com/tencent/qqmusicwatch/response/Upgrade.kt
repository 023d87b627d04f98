/*
 * Holds upgrade duration limits and default values, in months and days, parsed from JSON and
 * parcelable between components.
 */
package com.tencent.qqmusicwatch.response

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * No field has a default value, so Kotlin code that constructs an Upgrade must supply all four
 * values.
 */
@Keep
@Parcelize
data class Upgrade(
    @SerializedName("maxMonths")
    val maxMonths: Int,
    @SerializedName("maxDays")
    val maxDays: Int,
    @SerializedName("defaultMonths")
    val defaultMonths: Int,
    @SerializedName("defaultDays")
    val defaultDays: Int,
): Parcelable
