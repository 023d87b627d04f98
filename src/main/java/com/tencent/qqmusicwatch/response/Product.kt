/*
 * Describes a product read from JSON by Gson, with business, product, SKU and activity
 * identifiers, a period given by periodUnit and periodNumber, integer market, actual and renewal
 * prices, and a pay type, all passable as a Parcelable.
 */
package com.tencent.qqmusicwatch.response

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Product (

	@SerializedName("business") val business : String,
	@SerializedName("productID") val productID : String,
	@SerializedName("skuID") val skuID : String,
	@SerializedName("activityID") val activityID : String,
	@SerializedName("periodUnit") val periodUnit : Int,
	@SerializedName("periodNumber") val periodNumber : Int,
	@SerializedName("marketPrice") val marketPrice : Int,
	@SerializedName("price") val price : Int,
	@SerializedName("renewPrice") val renewPrice : Int,
	@SerializedName("payType") val payType : Int
) : Parcelable
