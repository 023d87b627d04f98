/*
 * Gson reads the cut-out result into this class. Every field is nullable and stays null when its
 * key is missing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 抠图结果：安全审核状态、抠图状态、原图与抠图地址 */
class MaskDiagramRsp : BaseResponse() {
    /**
     * The status values are server codes kept as plain numbers, so null means the reply did not
     * carry one.
     */
    @SerializedName("safe_status")
    var safeStatus: Int? = null

    @SerializedName("matt_status")
    var mattStatus: Int? = null

    @SerializedName("ori_picture")
    var oriPicture: String? = null

    @SerializedName("matt_picture")
    var mattPicture: String? = null
}
