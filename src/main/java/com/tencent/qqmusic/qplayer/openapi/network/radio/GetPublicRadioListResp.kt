/*
 * Response carrying public radio groups from "group_list"; groupList may be null, so callers must
 * check it before use.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetPublicRadioListResp(
    @SerializedName("group_list")
    val groupList: List<PublicRadioGroup>?,
) : BaseResponse()
