/*
 * Gson model of a group of rank charts; the JSON list group_top_list maps to rankList, which stays
 * null when absent.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class RankGroup(
    @SerializedName("group_id") var groupId: Int = 0,
    @SerializedName("group_name") var groupName: String = "",
    @SerializedName("group_type") var groupType: Int = 0,
    @SerializedName("group_top_list") var rankList: List<Rank>? = null
)
