/*
 * Models one shelf of an area: id, type, items, title and an optional jump target.
 * parseFromRespJsonObj unwraps the "shelf" field of a response and hands it to parseFromJsonObj.
 * That method passes the shelf's type into each item's parse, so every item is read in the context
 * of its shelf.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class AreaShelf(
    @SerializedName("id")
    val shelfId: Int,
    @SerializedName("type")
    val shelfType: Int,
    @SerializedName("items")
    val shelfItems: List<AreaShelfItem>,
    @SerializedName("title")
    val shelfTitle: String,
    @SerializedName("more")
    val jumpInfo: JumpInfo? = null
) {

    /**
     * Null or empty input gives null, and the receiver's fields are never read.
     */
    fun parseFromJsonObj(jsonObject: JsonObject?): AreaShelf? {
        jsonObject ?: return null
        if (jsonObject.size() == 0) {
            return null
        }
        // id and type are read as strings and then converted, so non-numeric text makes toInt
        // throw NumberFormatException.
        val id = jsonObject.safeGet("id").safeAsString().toInt()
        val type = jsonObject.safeGet("type").safeAsString().toInt()
        val itemsJArray = jsonObject.safeGet("items").safeAsJsonArray()
        val items = listOf<AreaShelfItem>().toMutableList()
        itemsJArray.forEach {
            val item = AreaShelfItem(null, null, null)
            // Items whose parse returns null are skipped, not added.
            val parsed = item.parseFromJsonObj(it.safeAsJsonObject(), type)
            if (parsed != null) {
                items.add(parsed)
            }
        }
        val title = jsonObject.safeGet("title").safeAsString()
        // The "more" object is turned back into a JSON string for JumpInfo to parse, and an absent
        // key leaves jumpInfo null.
        val more = if (jsonObject.has("more")) {
            val jumpInfo = JumpInfo()
            jumpInfo.parseFromJson(jsonObject.get("more").safeAsJsonObject().toString())
        } else {
            null
        }
        return AreaShelf(id, type, items, title, more)
    }


    /**
     * Returns null for null or empty input before it looks for the "shelf" field.
     */
    fun parseFromRespJsonObj(jsonObject: JsonObject?): AreaShelf? {
        jsonObject ?: return null
        if (jsonObject.size() == 0) {
            return null
        }
        return parseFromJsonObj(jsonObject.safeGet("shelf").safeAsJsonObject())
    }
}
