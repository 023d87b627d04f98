/*
 * Describes one home page shelf as parsed from JSON: a name, a type, an icon, a jump schema and an
 * untyped extra value. Every field is nullable, and @Keep protects the class from shrinking.
 */
package com.tencent.qqmusicwatch.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomePageShelfData(
    @SerializedName("name")
    val name: String?,

    @SerializedName("stype")
    val stype: String?,

    /**
     * 图标
     */
    @SerializedName("pic")
    val pic: String?,

    /**
     * 跳转的schema
     */
    @SerializedName("schema")
    val schema: String?,

    @SerializedName("extra")
    val extra: Any?
) {
    /**
     * String constants naming the known home page shelves, such as member center, favorites and
     * search.
     */
    companion object {
        const val KEY_MEMBER = "memberCenter"
        const val KEY_POP = "popMusic"
        const val KEY_RECENT = "playRecently"
        const val KEY_FAVORITES = "myFavorites"
        const val KEY_SETTING = "setting"
        const val KEY_CHILD = "childMusic"
        const val KEY_SEARCH = "search"
    }
}
