/*
 * Models a category tree that Gson reads from several JSON shapes through alternate keys.
 * generateIdIfNeed then fills in missing ids recursively down subCategory.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

class Category {
    /**
     * -1 marks an id the JSON did not supply, since any one of these alternate keys can set it.
     */
    @SerializedName(value = "id", alternate = ["group_type_id", "group_id", "top_id", "fstId", "sndId", "filterId", "radio_id","sub_id"])
    var id: Int = -1
    @SerializedName(value = "name", alternate = ["group_name", "top_name", "title", "subtitle", "radio_name"])
    var name: String = ""
    @SerializedName(value = "type", alternate = ["group_type", "top_type", "filterType"])
    var type:Int? = null
    @SerializedName(value = "child", alternate = ["group_top_list", "label", "subCategory", "radio_list"])
    var subCategory: List<Category>? = null

    fun generateIdIfNeed(){

        if(this.id== -1){
            // The fallback id comes from name, so categories with the same name get the same id.
            this.id = this.name.hashCode()
        }
        subCategory?.forEach {
            it.generateIdIfNeed()
        }
    }

    override fun toString(): String {
        return "Category(id=$id, name='$name', type=$type, subCategory=$subCategory)"
    }


}
