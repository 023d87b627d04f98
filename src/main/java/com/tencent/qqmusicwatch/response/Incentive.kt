/*
 * Holds an incentive offer's display data, which Gson reads from JSON using the key in each
 * @SerializedName, and @Parcelize makes it Parcelable so it can travel in Intents and Bundles.
 */
package com.tencent.qqmusicwatch.response

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Incentive (

	@SerializedName("discountStyle") val discountStyle : Int,
	@SerializedName("discountText") val discountText : String,
	@SerializedName("buttonText") val buttonText : String,
	@SerializedName("mainText") val mainText : String,
	@SerializedName("mainOperateText") val mainOperateText : String,
	@SerializedName("viceOperateText") val viceOperateText : String,
	@SerializedName("icon") val icon : String,
	@SerializedName("countdownDuration") val countdownDuration : Int,
	@SerializedName("contractSignOperateText") val contractSignOperateText : String
) : Parcelable
