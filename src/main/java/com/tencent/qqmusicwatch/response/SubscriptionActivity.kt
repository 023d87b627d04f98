/*
 * Carries one subscription activity from a JSON response and can be passed between Android
 * components as a Parcelable.
 */
package com.tencent.qqmusicwatch.response

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * If a field is missing, the ID defaults to an empty string and the type to 0.
 */
@Keep
@Parcelize
data class SubscriptionActivity(
    @SerializedName("activityID")
    val activityID: String = "",
    @SerializedName("type")
    val type: Int = 0,
) : Parcelable
