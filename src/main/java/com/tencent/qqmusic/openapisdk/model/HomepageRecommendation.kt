/*
 * Homepage payload holding a list of RcItem entries and a list of Shelf entries.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class HomepageRecommendation(
    @SerializedName("rc_item_arr")
    val rcItemList: List<RcItem>,
    @SerializedName("shelf_arr")
    val shelfList: List<Shelf>
)
