/*
 * Wraps one SubscriptionActivity read by Gson from the JSON key subscriptionActivity, and is
 * passed between components as a Parcelable.
 */
package com.tencent.qqmusicwatch.response

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class MarketingActivity (

	@SerializedName("subscriptionActivity") val subscriptionActivity : SubscriptionActivity
) : Parcelable
