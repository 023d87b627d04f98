/*
 * Holds one name/value pair; Gson maps the JSON keys "name" and "value" onto slotKey and
 * slotValue.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class SlotItem(@SerializedName("name") val slotKey: String, @SerializedName("value") val slotValue: String)
