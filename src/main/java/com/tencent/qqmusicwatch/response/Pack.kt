/*
 * Carries name, group, text, icon, image and traceTag strings that Gson reads from JSON, and is
 * made Parcelable through @Parcelize.
 */
package com.tencent.qqmusicwatch.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Pack (

	@SerializedName("name") val name : String,
	@SerializedName("group") val group : String,
	@SerializedName("text") val text : String,
	@SerializedName("icon") val icon : String,
	@SerializedName("image") val image : String,
	@SerializedName("traceTag") val traceTag : String
) : Parcelable
