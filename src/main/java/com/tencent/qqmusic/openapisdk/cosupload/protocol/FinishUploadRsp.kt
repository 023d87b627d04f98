/*
 * Gson maps the upload-finish response: BaseResponse fields plus a nullable "Objects" list of
 * ObjectUrlInfo entries.
 */
package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class FinishUploadRsp(
    @SerializedName("Objects")
    val objects: ArrayList<ObjectUrlInfo>? = null
): BaseResponse()
