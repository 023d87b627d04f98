/*
 * Response model that reads the "radio_list" JSON array into Radio objects, starting from an empty
 * list before parsing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Radio
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetRadioListFreeApiResp : BaseResponse() {
    @SerializedName("radio_list")
    var list: List<Radio> = listOf()
}
