/*
 * Gson-mapped reply whose needUpload of 1 requests a log upload; defaults to 0.
 */
package com.tencent.qqmusic.openapisdk.core.log

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class CheckUploadLogResp(
    @SerializedName("needUpload")
    val needUpload: Int? = 0
) : BaseResponse() {

}
