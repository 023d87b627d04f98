/*
 * One named radio group inside the "group_list" array: its name, its numeric type id and the Radio
 * entries it contains.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Radio

data class PublicRadioGroup(
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("group_type_id")
    val groupTypeId: Int,
    @SerializedName("radio_list")
    val radioList: List<Radio>
)
