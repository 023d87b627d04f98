/*
 * Models a content area made of shelves, plus a title, description and cover, built by hand from a
 * Gson JsonObject. parseFromJsonObj unwraps an optional "area" object and passes each shelf entry
 * to AreaShelf.parseFromJsonObj. It then reads hasMore from the outer object.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class Area(
    @SerializedName("shelves")
    val shelves: List<AreaShelf>,
    @SerializedName("title")
    val title: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("cover")
    val cover: String
) {
    @SerializedName("hasMore")
    var hasMore: Int = 0

    /**
     * The receiver's own fields are ignored; a null or empty object gives null, anything else
     * gives a new Area.
     */
    fun parseFromJsonObj(jsonObject: JsonObject?): Area? {
        jsonObject ?: return null
        if (jsonObject.size() == 0) {
            return null
        }
        // The payload may be wrapped in an "area" object
        val result = if (jsonObject.has("area")) {
            jsonObject.safeGet("area").safeAsJsonObject()
        } else {
            jsonObject
        }
        val shelvesJArray = result.safeGet("shelves").safeAsJsonArray()
        val shelves = listOf<AreaShelf>().toMutableList()
        // Entries that parse to null are dropped, so the list can be shorter than the JSON array:
        // three entries, one of them an empty object, yield two shelves.
        shelvesJArray.forEach {
            // This is a throwaway receiver, because AreaShelf.parseFromJsonObj builds its result
            // from the JSON alone.
            val shelf = AreaShelf(0, 0, listOf(), "")
            val parsed = shelf.parseFromJsonObj(it.safeAsJsonObject())
            if (parsed != null) {
                shelves.add(parsed)
            }
        }
        // A missing title, desc or cover becomes an empty string, not null.
        val title = if (result.has("title")) {
            result.safeGet("title").safeAsString()
        } else {
            ""
        }
        val desc = if (result.has("desc")) {
            result.safeGet("desc").safeAsString()
        } else {
            ""
        }
        val cover = if (result.has("cover")) {
            result.safeGet("cover").safeAsString()
        } else {
            ""
        }
        val res = Area(shelves, title, desc, cover)
        // hasMore is a body property, so it is set after construction, and it comes from the outer
        // object, not the unwrapped "area".
        res.hasMore = if (jsonObject.has("hasMore")) {
            jsonObject.safeGet("hasMore").asInt
        } else {
            0
        }
        return res
    }
}
