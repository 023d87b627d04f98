/*
 * Gson reads the progress of a QR upload into this class.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 扫码上传图片的进度与生成任务的 id */
class UploadPicQRStatusRsp : BaseResponse() {
    /**
     * Nullable, so a missing key reads as null, not 0.
     */
    @SerializedName("status")
    var status: Int? = null

    /**
     * Null when the reply has no business_task_id key.
     */
    @SerializedName("business_task_id")
    var businessTaskId: String? = null
}
